package com.fenvetix.cashier.ui.custom;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvetix.cashier.util.ResourceUtil;

/**
 * The cashier's choice dialog: a title, the items to pick one of (in the given order) and its buttons.
 */
public class CustomListViewDialog extends CustomDialog {
	private final Context context;

	public CustomListViewDialog(Context context) {
		super(context);
		this.context = context;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener, String[] items) {
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context,
				ResourceUtil.getLayoutId(context, "fenvetix_select_phone_number_item"), items));
		list.setOnItemClickListener(listener);
		setView(list);
	}
}
