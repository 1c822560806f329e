/*
 * Lists strings in which each position in headers is disabled and built by inflating the item
 * layout afresh. Other positions come from ArrayAdapter's standard row.
 */
package com.garbevia.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garbevia.phone.R;

import java.util.ArrayList;
import java.util.List;

public class TrainSelectAdapter extends ArrayAdapter{
	
	Activity activity=null;
	Context context=null;
	List headers=null;
	
	public TrainSelectAdapter(Context context,List items){
		super(context,R.layout.train_select_item, R.id.trainselect_item_name,items);
		this.context = context;
		headers=new ArrayList();
	}
	
	/**
	 * Holds boxed Integer positions that are compared with List.contains: [2] makes row 2 a
	 * disabled header.
	 */
	public void setHeaders(List headerPositions){
		this.headers=headerPositions;
	}
	@Override
	public final boolean areAllItemsEnabled() {
		return false;
	}

	// header rows are not selectable
	@Override
	public final boolean isEnabled(int position) {
		return headers.contains(position)?false:true;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		String item=(String)getItem(position);
		if(headers.contains(position)){
			convertView=LayoutInflater.from(this.context).inflate(R.layout.train_select_item, null);
			TextView textView = (TextView)convertView.findViewById(R.id.trainselect_item_name);
			textView.setText(item);
		}else {
			// A null convertView makes ArrayAdapter inflate a new row, so a view made for a header
			// is never rebound as a normal row.
			convertView = super.getView(position, null, parent);
		}
		return convertView;
	}

}
