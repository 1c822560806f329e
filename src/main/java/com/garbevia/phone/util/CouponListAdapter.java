/*
 * Feeds coupon maps to coupon_list_item rows, keeping the looked-up views in a CouponViewHolder
 * stored as each row's tag so recycled rows skip findViewById. Every row's button gets that
 * coupon's 优惠券标识 value as its tag and the one listener passed in, so the listener can tell rows
 * apart by tag.
 */
package com.garbevia.phone.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garbevia.phone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CouponListAdapter extends BaseAdapter  {
	
	private List items = new ArrayList();
	private LayoutInflater inflater = null;
	/**
	 * Shared across calls and reassigned by every getView; it holds only the holder of the row
	 * being bound.
	 */
	private CouponViewHolder viewHolder = null;
	
	private View.OnClickListener itemClickListener=null;
	
	public CouponListAdapter(List items, Context context, View.OnClickListener listener){
		this.items = items;
    	inflater = LayoutInflater.from(context);
    	this.itemClickListener = listener;
    }
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.coupon_list_item,null);
			viewHolder = new CouponViewHolder(); 
			
			viewHolder.couponIdText = (TextView) convertView.findViewById(R.id.coupon_list_item_id);
			viewHolder.couponNoText = (TextView) convertView.findViewById(R.id.coupon_list_item_couponNO);
			viewHolder.couponNameText = (TextView) convertView.findViewById(R.id.coupon_list_item_couponName);
			viewHolder.balanceText = (TextView) convertView.findViewById(R.id.coupon_list_item_balance); 
			viewHolder.orderExpireDateText = (TextView) convertView.findViewById(R.id.coupon_list_item_orderExpireDate);
			
			viewHolder.gotoOrderButton = (Button) convertView.findViewById(R.id.gotoOrder);  
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CouponViewHolder) convertView.getTag();
		}
		
		// Each item must be a HashMap holding all five keys; a missing key makes get return null
		// and toString throw NullPointerException.
		HashMap itemObject = (HashMap) items.get(position);

		viewHolder.couponIdText.setText(itemObject.get("优惠券标识").toString());
		viewHolder.couponNoText.setText(itemObject.get("优惠券号码").toString());
		viewHolder.couponNameText.setText(itemObject.get("促销名称").toString());
		viewHolder.balanceText.setText(itemObject.get("余额").toString());
		// The raw date string is reformatted by FormatUtils with the pattern yyyy-MM-dd.
		viewHolder.orderExpireDateText.setText(FormatUtils.formatDate(itemObject.get("订货截止日期").toString(),"yyyy-MM-dd"));
		
		viewHolder.gotoOrderButton.setTag(itemObject.get("优惠券标识").toString());
		viewHolder.gotoOrderButton.setOnClickListener(this.itemClickListener);
		
		return convertView;
	}

}
