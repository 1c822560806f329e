/*
 * Caches the time and content text views of one chart record row for ChartRecordAdapter.
 */
package com.garbevia.phone.adapter;

import android.widget.TextView;

class ChartRecordHolder{
	public TextView timeView;
	public TextView contentView;
	final ChartRecordAdapter adapter;
	ChartRecordHolder(ChartRecordAdapter adapter){
		this.adapter=adapter;
	}
}
