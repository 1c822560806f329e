package com.garbevia.phone.book;

import android.view.View;

/** Applies the leave-time list selection to the input and closes the popup. */
class RailwayLeaveTimeConfirmListener implements View.OnClickListener {
    final RailwaySearchActivity activity;

    RailwayLeaveTimeConfirmListener(RailwaySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Position is -1 when no row is checked, and is passed to applyTimeArea unchanged.
        int position = activity.leaveTimeList.getCheckedItemPosition();
        activity.applyTimeArea(position);
        activity.leaveTimePopup.dismiss();
    }
}
