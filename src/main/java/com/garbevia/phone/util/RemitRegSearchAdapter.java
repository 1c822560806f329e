/*
 * Lists RemitReg search results, each a HashMap of field names to values, in rows built from
 * wallet_remitreg_search_item_layout. getView inflates a row once and keeps its five text views in
 * a RemitRegSearchHolder stored as the view's tag. On each call it fills those views from the map
 * at the given position. RemitMoney and RemitTime pass through FormatUtils for numeric and
 * yyyy/MM/dd formatting, and the other fields are shown as they come.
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
import java.util.HashMap;
import java.util.List;

public class RemitRegSearchAdapter extends BaseAdapter{
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * The constructor overwrites this with its argument. getCount and getView use the list
	 * directly, so it must not be null.
	 */
	private List items = new ArrayList();
	private RemitRegSearchHolder holder = null;
	public RemitRegSearchAdapter(Context context, List items)
	{
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;		
	}
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 if (convertView == null) {
			 	holder = new RemitRegSearchHolder(this);
			 	convertView = this.inflater.inflate(R.layout.wallet_remitreg_search_item_layout, null);
			 	holder.remitRegNo = (TextView)convertView.findViewById(R.id.wallet_remitreg_search_item_RemitRegNO);
			 	holder.status = (TextView)convertView.findViewById(R.id.wallet_remitreg_search_item_Status);
			 	holder.remitMoney = (TextView)convertView.findViewById(R.id.wallet_remitreg_search_item_RemitregMoney);
			 	holder.remitTime = (TextView)convertView.findViewById(R.id.wallet_remitreg_search_item_RemitTime);
			 	holder.createTime = (TextView)convertView.findViewById(R.id.wallet_remitreg_search_item_createTime);
	            convertView.setTag(holder);
	        }
		 	else {
	        holder = (RemitRegSearchHolder)convertView.getTag();
	        }
		 	// RemitRegNO, StatusName and CreateTime are cast to CharSequence, so they must already
		 	// be text. A missing key gives null, which TextView shows as empty.
		 	HashMap item = (HashMap) this.items.get(position);
	        holder.remitRegNo.setText((CharSequence)item.get("RemitRegNO"));
	        holder.status.setText((CharSequence)item.get("StatusName"));
	        // RemitMoney and RemitTime must be Strings, because they are cast before FormatUtils
	        // reformats them.
	        holder.remitMoney.setText(FormatUtils.formatNumericString((String)item.get("RemitMoney"),"double"));
	        holder.remitTime.setText(FormatUtils.formatDate((String)item.get("RemitTime"),"yyyy/MM/dd"));
	        holder.createTime.setText((CharSequence)item.get("CreateTime"));
	        
	       
	        return convertView;
	}
}
