/*
 * Shows a list of name/value pairs, one row per item, with the name and the value in two text
 * views. Every item must be an Apache HTTP NameValuePair, because getView casts each one without
 * checking. Rows are recycled: a BonusNewHolder holding both views is kept as the row's tag and
 * reused when the list view passes the row back as convertView.
 */
package com.garbevia.phone.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevia.phone.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class BonusNewAdapter extends BaseAdapter {
	private List items = new ArrayList();
	private LayoutInflater inflater;
	private BonusNewHolder viewHolder;

	public BonusNewAdapter(Context context, List items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		// Returns the raw list element uncast, unlike getView.
		return items.get(position);
	}

	public long getItemId(int position) {
		// Every row gets id 0.
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new BonusNewHolder(this);
			convertView = inflater.inflate(R.layout.bonus_new_item, null);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.bonus_new_itemtext);
			viewHolder.valueView = (TextView) convertView
					.findViewById(R.id.bonus_new_itemvalue);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BonusNewHolder) convertView.getTag();
		}
		viewHolder.nameView.setText(((NameValuePair) items.get(position))
				.getName());
		viewHolder.valueView.setText(((NameValuePair) items.get(position))
				.getValue());

		return convertView;
	}
}
