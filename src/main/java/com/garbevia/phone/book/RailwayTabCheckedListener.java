/*
 * Passes radio-group changes to the activity's switchTab, which returns the new tab index. The
 * listener then records that index on the activity and in the frame group.
 */
package com.garbevia.phone.book;

import android.widget.RadioGroup;

/** Switches the search tab and stores the newly selected index. */
class RailwayTabCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final RailwaySearchActivity activity;

    RailwayTabCheckedListener(RailwaySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int nextIndex = activity.switchTab(checkedId, activity.tabFlipper, activity.selectedIndex);
        // The index and the tableIndex extra, stored as a string, are written only when the index
        // actually changes.
        if (activity.selectedIndex != nextIndex) {
            activity.selectedIndex = nextIndex;
            activity.frameGroup.putStringExtra("tableIndex", String.valueOf(activity.selectedIndex));
        }
    }
}
