/*
 * Shows bonus history entries in a list view, one row per entry, with the entry's calculated date,
 * status and total paid in three text views. getView inflates a row layout only when the list view
 * passes no recycled view. It then stores the found text views in a BonusHistoryHolder attached as
 * the row's tag, and reads them back from that tag on reuse. Only the three texts are reset for
 * each position.
 */
package com.garbevia.phone.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevia.model.BonusHistoryEntry;
import com.garbevia.phone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose items must all be BonusHistoryEntry, since getView and getBonusItem cast each
 * item without checking.
 */
public class BonusHistoryAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's list by reference, so later
	 * changes the caller makes are what getCount and getView read.
	 */
	private List items = new ArrayList();
	private LayoutInflater inflater;
	/**
	 * Holds the row bound most recently; every getView call overwrites it, and it is only meant
	 * for use within that call.
	 */
	private BonusHistoryHolder viewHolder;

	public BonusHistoryAdapter(Context context, List items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public BonusHistoryEntry getBonusItem(int pos) {
		return (BonusHistoryEntry) items.get(pos);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return getBonusItem(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new BonusHistoryHolder(this);
			convertView = inflater.inflate(R.layout.bonus_history_item, null);
			viewHolder.dateView = (TextView) convertView
					.findViewById(R.id.bonus_history_dateView);
			viewHolder.statusView = (TextView) convertView
					.findViewById(R.id.bonus_history_statusView);
			viewHolder.totalSendView = (TextView) convertView
					.findViewById(R.id.bonus_history_totalSendView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BonusHistoryHolder) convertView.getTag();
		}
		viewHolder.dateView.setText(((BonusHistoryEntry) items.get(position)).getCalDate
				());
		viewHolder.statusView
				.setText(((BonusHistoryEntry) items.get(position)).getStatus());
		viewHolder.totalSendView.setText(((BonusHistoryEntry) items.get(position))
				.getTotalPaid());

		return convertView;
	}
}
