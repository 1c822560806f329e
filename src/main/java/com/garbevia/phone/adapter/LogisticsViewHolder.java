/*
 * Caches the time and content text views of one logistics row, reused through the view tag.
 */
package com.garbevia.phone.adapter;

import android.widget.TextView;

/**
 * 物流
 *
 */
final class LogisticsViewHolder {
	public TextView timeView;
	public TextView contentView;

	LogisticsViewHolder(LogisticsAdapter adapter) {
		this.adapter=adapter;
	}
	
	final LogisticsAdapter adapter;
	
}
