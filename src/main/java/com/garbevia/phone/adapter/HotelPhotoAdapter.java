/*
 * Shows hotel photo thumbnails, inflating a new item view for each position. The picture named by
 * the map's url entry is loaded asynchronously.
 */
package com.garbevia.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.garbevia.phone.R;
import com.garbevia.phone.util.ImageLoader;

import java.util.List;
import java.util.Map;

public class HotelPhotoAdapter extends SimpleAdapter {
	Context context = null;
	List items = null;
	ImageLoader imageLoader = null;
	
	public HotelPhotoAdapter(Context context, List data){
		// from and to are null because getView is overridden; only the layout id reaches
		// SimpleAdapter.
		super(context, data, R.layout.hotel_photo_item, null, null);
		this.context = context;
		this.items = data;
		imageLoader = new ImageLoader();
	}
	
	@Override  
	public final View getView(int position, View convertView, ViewGroup parent) { 
		LayoutInflater inflater=LayoutInflater.from(context);  
		View layout= inflater.inflate(R.layout.hotel_photo_item, null);
		ImageView image = (ImageView)layout.findViewById(R.id.hotel_photo_item_thumbnail);
		Map map = (Map)items.get(position);  
		setViewImage(image, ((String)map.get("url")).toString());
		return layout;   
	}
	
	/**
	 * Replaces SimpleAdapter's image binding so the string is treated as a URL, loaded by
	 * ImageLoader and applied through HotelPhotoImageCallback.
	 */
	@Override
	public void setViewImage(ImageView image,String url){
		imageLoader.loadAsync(url, new HotelPhotoImageCallback(this, image));
	}
}
