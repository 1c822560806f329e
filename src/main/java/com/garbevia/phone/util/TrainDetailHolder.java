/*
 * Caches the five TextViews of one stop row, so TrainDetailAdapter can refill a recycled row
 * without findViewById.
 */
package com.garbevia.phone.util;

import android.widget.TextView;

public final class TrainDetailHolder {
	public TextView stationView;
	public TextView leaveTimeView;
	public TextView arriveTimeView;
	public TextView stopTimeView;
	public TextView distanceView;
	final TrainDetailAdapter adapter;
	
	public TrainDetailHolder(TrainDetailAdapter adapter) {
		this.adapter = adapter;
	}
}
