/*
 * Starts a station search by sending the typed station name, under stationname with type s, to the
 * train list screen.
 */
package com.garbevia.phone.book;

import android.os.Bundle;
import android.view.View;

/** Opens the train-list screen scoped to the typed station name. */
class RailwayStationClickListener implements View.OnClickListener {
    final RailwaySearchActivity activity;

    RailwayStationClickListener(RailwaySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bundle extras = new Bundle();
        // The text is passed exactly as typed, with no trimming or empty check.
        extras.putCharSequence(
                "stationname", activity.stationNameView.getText().toString());
        extras.putCharSequence("type", "s");
        activity.frameGroup.navigateToWithTitleAndBundle(TrainListActivity.class, "车次列表", extras);
    }
}
