/*
 * Renders hotel comment rows from HashMaps of strings, inflating a fresh view on every call
 * instead of reusing convertView. The RecommendType entry picks both the layout and the tag image
 * level. User name, content and date text are then filled in.
 */
package com.garbevia.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garbevia.phone.R;

import java.util.HashMap;
import java.util.List;

public class HotelCommentAdapter extends SimpleAdapter {

	List items = null;
	Context context = null;
	public HotelCommentAdapter(Context context, List data) {    
		// Layout 0 and null mappings are passed because getView is fully overridden, so
		// SimpleAdapter's own binding never runs.
		super(context, data, 0, null, null);  
		this.context = context;
		items = data;
	}  
	
	@SuppressWarnings("unchecked")
	@Override  
	public final View getView(int position, View convertView, ViewGroup parent) { 
		HashMap map=(HashMap)items.get(position);  
		// RecommendType must be a numeric string; anything else throws NumberFormatException.
		int type = Integer.valueOf((String)map.get("RecommendType"));
		LayoutInflater inflater=LayoutInflater.from(context);  
		View layout= inflater.inflate(R.layout.hotel_comment_listitem, null);
		int level = 0;
		// "0" selects the even layout with image level 0. Any other number, such as "2", selects
		// the standard layout with level 1.
		switch(type){
			case 0: layout= LayoutInflater.from(context).inflate(R.layout.hotel_comment_item_even, null);
					level = 0;
					break;
			default : layout= LayoutInflater.from(context).inflate(R.layout.hotel_comment_item, null);
					level = 1;
					break;
		}
		ImageView image = (ImageView)layout.findViewById(R.id.hotel_comment_item_tag);
		image.setImageLevel(level);
		TextView usernameView = (TextView)layout.findViewById(R.id.hotel_comment_item_username);  
		usernameView.setText(((String)map.get("UserName")).toString());  
		TextView contentView = (TextView)layout.findViewById(R.id.hotel_comment_item_content);  
		contentView.setText(((String)map.get("Content")).toString());  
		TextView dateView = (TextView)layout.findViewById(R.id.hotel_comment_item_date);  
		dateView.setText(((String)map.get("CommentDateTime")).toString());		
		return layout;  
	} 
	
}
