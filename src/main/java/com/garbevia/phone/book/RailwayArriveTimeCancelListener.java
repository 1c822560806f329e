/*
 * Cancel button handler for the arrive-time popup of RailwaySearchActivity.
 */
package com.garbevia.phone.book;

import android.view.View;

/** Closes the time-band popup without applying a selection. */
class RailwayArriveTimeCancelListener implements View.OnClickListener {
    final RailwaySearchActivity activity;

    RailwayArriveTimeCancelListener(RailwaySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Unlike the confirm listener, this skips applyTimeArea, so the checked row of
        // arriveTimeList goes unused.
        activity.arriveTimePopup.dismiss();
    }
}
