/*
 * Shows a list of strings in which each position listed in headers is drawn with a separate header
 * layout and cannot be selected. All other positions use ArrayAdapter's standard row.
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

public class CitySelectAdapter extends ArrayAdapter{
	
	Activity activity=null;
	Context context=null;
	List headers=null;
	
	public CitySelectAdapter(Context context,List items){
		super(context,R.layout.city_select_item, R.id.cityselect_item_name,items);
		this.context = context;
		headers=new ArrayList();
	}
	
	/**
	 * Positions are matched with List.contains on a boxed int, so the list must hold Integer
	 * values: with [0, 5], rows 0 and 5 become headers.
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
			convertView=LayoutInflater.from(this.context).inflate(R.layout.city_header, null);
			TextView textView = (TextView)convertView.findViewById(R.id.cityselect_item_name);
			textView.setText(item);
		}else {
			// Passing null rather than convertView forces a fresh row, so a reused header view is
			// never rebound as a normal row.
			convertView = super.getView(position, null, parent);
		}
		return convertView;
	}

}
