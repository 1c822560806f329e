package com.garbevia.phone.book;

import android.view.View;

/** Closes the time-band popup without applying a selection. */
class RailwayDismissListener implements View.OnClickListener {
    final RailwaySearchActivity activity;

    RailwayDismissListener(RailwaySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.arriveTimePopup.dismiss();
    }
}
