/*
 * Binds online payment records, each a Map, to rows showing number, status, amount and type. Rows
 * are recycled with an OnlinePayItemHolder cached in the view tag, and every value is cast to
 * CharSequence.
 */
package com.garbevia.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevia.phone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OnlinePayAdapter extends BaseAdapter {
	/**
	 * This empty list is replaced by the constructor's argument, which is kept by reference.
	 */
	private List items = new ArrayList();
	private LayoutInflater inflater;
	private OnlinePayItemHolder holder = null;
	private Context context;

	public OnlinePayAdapter(Context context, List items) {
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setItems(List items) {

	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return this.items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		if (arg1 == null) {
			this.holder = new OnlinePayItemHolder(this);
			arg1 = inflater.inflate(R.layout.swipe_card_list_item, null);
			holder.payNoText = (TextView) arg1.findViewById(R.id.tv_onlinepayno);
			holder.statusText = (TextView) arg1.findViewById(R.id.tv_onlinepay_status);
			holder.moneyText = (TextView) arg1.findViewById(R.id.tv_onlinepay_money);
			holder.typeText = (TextView) arg1.findViewById(R.id.tv_onlinepay_type);
			arg1.setTag(holder);
		} else {
			holder = (OnlinePayItemHolder) arg1.getTag();
		}
		
		// OnlinePayNO, Status, Money and Type values must be text. A missing key yields null,
		// which a TextView shows as empty.
		Map item = (Map) items.get(arg0);
		holder.payNoText.setText((CharSequence) item.get("OnlinePayNO"));
		holder.statusText.setText((CharSequence) item.get("Status"));
		holder.moneyText.setText((CharSequence) item.get("Money"));
		holder.typeText.setText((CharSequence) item.get("Type"));
		return arg1;
	}

}
