/*
 * Records which date field was tapped in dateTargetId and shows the matching time popup at the
 * bottom of the main view.
 */
package com.garbevia.phone.book;

import android.view.Gravity;
import android.view.View;

import com.garbevia.phone.R;

/** Opens the leave/arrive time popup based on which date field was tapped. */
class RailwayDateTriggerClickListener implements View.OnClickListener {
    final RailwaySearchActivity activity;

    RailwayDateTriggerClickListener(RailwaySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the leave-date trigger id opens the leave popup; every other view id, not just the
        // arrive trigger, opens the arrive popup.
        activity.dateTargetId = v.getId();
        if (activity.dateTargetId == R.id.railwaysearch_leavedate_trigger) {
            activity.leaveTimePopup.showAtLocation(activity.findMainView(), Gravity.BOTTOM, 0, 0);
        } else {
            activity.arriveTimePopup.showAtLocation(activity.findMainView(), Gravity.BOTTOM, 0, 0);
        }
    }
}
