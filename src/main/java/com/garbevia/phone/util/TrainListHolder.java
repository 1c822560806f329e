/*
 * Bundles one TextView per shown train field (code, stations, times, lowest price, travel time,
 * mileage) with the TrainListAdapter given at construction.
 */
package com.garbevia.phone.util;

import android.widget.TextView;

class TrainListHolder {
    public TextView trainCodeView;
    public TextView startStationView;
    public TextView arriveStationView;
    public TextView startTimeView;
    public TextView endTimeView;
    public TextView lowPriceView;
    public TextView takeTimeView;
    public TextView mileageView;
    final TrainListAdapter owner;

    TrainListHolder(TrainListAdapter owner) {
        this.owner = owner;
    }
}
