/*
 * Cancel button handler for the leave-time popup of RailwaySearchActivity.
 */
package com.garbevia.phone.book;

import android.view.View;

/** Closes the leave-time popup without modifying the input. */
class RailwayLeaveTimeCancelListener implements View.OnClickListener {
    final RailwaySearchActivity activity;

    RailwayLeaveTimeCancelListener(RailwaySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Unlike the confirm listener, this skips applyTimeArea, so the checked row of
        // leaveTimeList goes unused.
        activity.leaveTimePopup.dismiss();
    }
}
