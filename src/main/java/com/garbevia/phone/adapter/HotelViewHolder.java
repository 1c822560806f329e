/*
 * Caches the picture, price, district, rating, name, bargain and star views of one hotel row.
 * HotelListAdapter keeps it in the row's tag and refills it on each bind.
 */
package com.garbevia.phone.adapter;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

public final class HotelViewHolder {
	public ImageView imageView;
	public TextView priceView;
	public TextView areaView;
	public TextView ratingView;
	public TextView nameView;
	public TextView bargainView;
	public RatingBar ratingBar;
	
	public HotelViewHolder(HotelListAdapter adapter) {
		super();
		this.adapter = adapter;
	}
	final HotelListAdapter adapter;
	
}
