/*
 * Serves ChartRecord rows to a list view, inflating each row layout once and keeping its two text
 * views in a ChartRecordHolder stored in the row's tag. The list is held by reference, not copied,
 * so changes the caller makes to it are what getCount and getView read.
 */
package com.garbevia.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevia.model.ChartRecord;
import com.garbevia.phone.R;

import java.util.List;

/**
 * Shows ChartRecord rows, with time in the time view and content in the content view.
 */
public class ChartRecordAdapter extends BaseAdapter{
	
	private LayoutInflater inflater=null;
	private List records=null;
	/**
	 * holder and record are scratch fields overwritten on every getView call.
	 */
	private ChartRecordHolder holder=null;
	private ChartRecord record=null;
		
	public ChartRecordAdapter(Context context, List records){
		this.inflater = LayoutInflater.from(context); 
		this.records=records;
	} 
	
	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int arg0) {
		return records.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position serves as the row id, so ids run from 0 to count minus 1 and change when
		// rows shift.
		return arg0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder=new ChartRecordHolder(this); 
			convertView=inflater.inflate(R.layout.chart_record_list_item, null);
			holder.timeView=((TextView)convertView.findViewById(R.id.chart_record_list_item_timeView));
			holder.contentView=((TextView)convertView.findViewById(R.id.chart_record_list_item_contentView));
			convertView.setTag(holder); 
		}else{ 
			// A reused row already carries its holder, so the views are not looked up by id again.
			holder=(ChartRecordHolder)convertView.getTag();
		}
		// Each entry must be a ChartRecord.
		record=(ChartRecord)records.get(index);
		holder.timeView.setText(record.time);
		holder.contentView.setText(record.content);
		return convertView;
	}

}
