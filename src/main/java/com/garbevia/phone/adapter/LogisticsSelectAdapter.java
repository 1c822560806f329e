/*
 * Shows logistics options as strings and lets the caller mark some positions as unselectable.
 * isEnabled and getView both check the same list of disabled positions, which starts empty and can
 * be replaced whole.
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

/**
 * 物流选择
 *
 */
public class LogisticsSelectAdapter extends ArrayAdapter{
	
	Activity activity = null;
	Context context = null;
	List items = null;
	List disabledPositions = null;
	
	public LogisticsSelectAdapter(Context context, List items) {
		super(context, R.layout.logistics_select_item,R.id.logisticsselect_item_name,items);
		this.items = items;
		this.disabledPositions = new ArrayList();
		this.context = context;
	}

	/**
	 * Positions must be stored as Integer objects, since contains() boxes the int index; the list
	 * is kept by reference.
	 */
	public void setDisabledPositions(List disabledPositions){
		this.disabledPositions = disabledPositions;
	}
	
	@Override
	public final boolean areAllItemsEnabled(){
		return false;
	}
	
	@Override
	public final boolean isEnabled(int stateEntry){
		return !this.disabledPositions.contains(stateEntry);
	}
	
	public final View getView(int position, View convertView, ViewGroup parent) {
		View item;
		String text = (String)getItem(position);

		// A disabled row gets its own fresh inflation with the text set. An enabled row comes from
		// ArrayAdapter, which also inflates anew because null is passed as convertView.
		if (this.disabledPositions.contains(position)) {
			LayoutInflater inflater = LayoutInflater.from(context);
			item= inflater.inflate(R.layout.logistics_select_item, null);
			TextView textView = (TextView)item.findViewById(R.id.logisticsselect_item_name);
			textView.setText(text);
		} else{
			item = super.getView(position, null, parent);
		}
		return item;
	}

}
