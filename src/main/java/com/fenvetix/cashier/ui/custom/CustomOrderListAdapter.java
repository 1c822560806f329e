/*
 * Renders a list of KeyValueItem entries into a container view found by its resource name. Each
 * item becomes one horizontal row holding two equal-width text views, its label and its value.
 */
package com.fenvetix.cashier.ui.custom;

import android.app.Activity;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.cashier.datadefine.KeyValueItem;
import com.fenvetix.cashier.util.AccountUtil;

import java.util.List;

/**
 * Lays label/value rows into the page's list (view fenvetix_order_list). Values are shown as amounts unless
 * setFormatString(false).
 */
public class CustomOrderListAdapter {
	private final Activity activity;
	private final List<KeyValueItem> items;
	/**
	 * When true, each value passes through AccountUtil.formatAmount before it is displayed.
	 */
	private boolean formatString = true;
	private int textSize = 14;

	public CustomOrderListAdapter(Activity activity, List<KeyValueItem> items) {
		this.activity = activity;
		this.items = items;
	}

	public void setFormatString(boolean formatString) {
		this.formatString = formatString;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setDataToLayout() {
		// The id is resolved by name at run time, so the page's layout must hold a ViewGroup with
		// id fenvetix_order_list.
		ViewGroup list = (ViewGroup) activity.findViewById(activity.getResources().getIdentifier("fenvetix_order_list", "id",
				activity.getPackageName()));
		// Clearing first lets setDataToLayout run again without duplicating rows.
		list.removeAllViews();
		for (KeyValueItem item : items) {
			LinearLayout row = new LinearLayout(activity);
			row.addView(text(item.key));
			row.addView(text(formatString ? AccountUtil.formatAmount(item.value) : item.value));
			list.addView(row);
		}
	}

	private TextView text(String text) {
		TextView view = new TextView(activity);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setText(text);
		// A width of 0 with weight 1 gives the label and the value half of the row each.
		view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return view;
	}
}
