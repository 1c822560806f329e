package com.garbevia.phone.book;

import android.view.View;

/** Applies the arrive-time list selection to the input and closes the popup. */
class RailwayArriveTimeConfirmListener implements View.OnClickListener {
    final RailwaySearchActivity activity;

    RailwayArriveTimeConfirmListener(RailwaySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Reads the arrive-time list; -1 when no row is checked, passed on unchanged.
        int position = activity.arriveTimeList.getCheckedItemPosition();
        activity.applyTimeArea(position);
        activity.arriveTimePopup.dismiss();
    }
}
