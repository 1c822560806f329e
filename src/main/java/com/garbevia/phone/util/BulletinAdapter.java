/*
 * Binds bulletin rows, each built from a HashMap whose keys are matched without regard to case.
 * createtime is shown in the date view as yyyy/MM/dd, and title is shown in the title view. Two
 * more keys are stored as view tags rather than shown: isbrowseropenmobile on the title view and
 * bulletinurl on the date view. Row views are recycled through a BulletinHolder kept as each row's
 * tag.
 */
package com.garbevia.phone.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevia.phone.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BulletinAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List items = null;
	private BulletinHolder viewHolder = null;

	/**
	 * Swaps the backing list; the list view reads the new list the next time it asks for the count
	 * and the views.
	 */
	public void setItems(List items) {
		this.items = items;

	}

	public BulletinAdapter(Context context, List itemsInfo) {
		inflater = LayoutInflater.from(context);
		items = itemsInfo;
	}

	public int getCount() {
		// items must be non-null by the time the list view calls this, whichever of the
		// constructor or setItems supplied it.
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		String createtime = null;
		String title = null;
		if (convertView == null) {
			viewHolder = new BulletinHolder(this);
			convertView = inflater.inflate(R.layout.bulletin_list_item, null);
			viewHolder.dateView = (TextView) convertView
					.findViewById(R.id.bullentlistitem_datetime);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.bullentlistitem_context);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BulletinHolder) convertView.getTag();
		}

		// Only keys present in the map change the row, so for a missing key a recycled row keeps
		// the text or tag it showed for an earlier position.
		HashMap bulletinItemInfo = (HashMap) items.get(position);
		// getting keys and parameter values for map.
		for (Iterator it = bulletinItemInfo.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = (Map.Entry) it.next();
			if (entry.getKey().toString().toLowerCase().equals("createtime")) {
				createtime = entry.getValue().toString();
				// The raw createtime value goes through FormatUtils.formatDate before it is
				// displayed.
				createtime = FormatUtils.formatDate(createtime, "yyyy/MM/dd");
				viewHolder.dateView.setText(createtime);
			}
			if (entry.getKey().toString().toLowerCase().equals("title")) {
				title = entry.getValue().toString();
				viewHolder.titleView.setText(title);
			}
			if (entry.getKey().toString().toLowerCase().equals("isbrowseropenmobile")) {
				// This value and the bulletinurl value are not displayed; code holding the row
				// views can read them back with getTag.
				viewHolder.titleView.setTag(entry.getValue().toString());
			}
			if (entry.getKey().toString().toLowerCase().equals("bulletinurl")) {
				viewHolder.dateView.setTag(entry.getValue().toString());
			}
		}
		return convertView;
	}
}
