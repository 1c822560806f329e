/*
 * Caches the five TextViews of one store row, so ShopListAdapter can refill a recycled row without
 * findViewById.
 */
package com.garbevia.phone.util;

import android.widget.TextView;

public final class ShopViewHolder {
	public TextView titleView;
	public TextView shopIdView;
	public TextView shopNoView;
	public TextView contactView;
	public TextView addressView;
	final ShopListAdapter adapter;
	
	public ShopViewHolder(ShopListAdapter adapter) {
		this.adapter = adapter;
	}
}
