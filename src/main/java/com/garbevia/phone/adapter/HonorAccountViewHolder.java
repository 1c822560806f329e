/*
 * Caches the four text views of one honor account row, kept in the row's tag so a recycled row
 * skips findViewById.
 */
package com.garbevia.phone.adapter;

import android.widget.TextView;

public final class HonorAccountViewHolder {
	public TextView idView;
	public TextView titleView;
	public TextView balanceView;
	public TextView tipView;
	
	public HonorAccountViewHolder(HonorAccountAdapter adapter) {
		super();
		this.adapter = adapter;
	}
	final HonorAccountAdapter adapter;
	
}
