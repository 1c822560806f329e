/*
 * Lists shipment tracking entries, each a NamedValue whose name is shown as the time and whose
 * value as the description. Row views are recycled, with their two text views cached in a
 * LogisticsViewHolder kept in the view tag.
 */
package com.garbevia.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevia.phone.R;

import java.util.List;

/**
 * 物流
 *
 */
public class LogisticsAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List items = null;
	
	
	private LogisticsViewHolder holder;
	
	public LogisticsAdapter(Context context,List items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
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
	public long getItemId(int position) {
		// Uses the position as the id, so ids follow list order rather than entry identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			this.holder = new LogisticsViewHolder(this);
			convertView = inflater.inflate(R.layout.logistics_item, null);
			holder.timeView = (TextView)convertView.findViewById(R.id.logistics_item_timeView);
			holder.contentView = (TextView)convertView.findViewById(R.id.logistics_item_contextView);
			convertView.setTag(holder);
		}else{
			holder = (LogisticsViewHolder)convertView.getTag();
		}
		
		// Items must be NamedValue instances, or the cast throws ClassCastException.
		holder.timeView.setText(((com.garbevia.model.NamedValue)items.get(position)).getName());
		holder.contentView.setText(((com.garbevia.model.NamedValue)items.get(position)).getValue());
		return convertView;
	}


	
}
