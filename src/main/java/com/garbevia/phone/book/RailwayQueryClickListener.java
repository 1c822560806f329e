/*
 * Collects the start and arrival stations and the leave and arrive dates from the search form as
 * text, marks the request as a station-to-station search, and opens the train list screen with
 * those extras.
 */
package com.garbevia.phone.book;

import android.os.Bundle;
import android.view.View;

/** Packages the search parameters and launches the train list screen. */
class RailwayQueryClickListener implements View.OnClickListener {
    final RailwaySearchActivity activity;

    RailwayQueryClickListener(RailwaySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bundle extras = new Bundle();
        extras.putCharSequence(
                "startStation", activity.startStationView.getText().toString());
        extras.putCharSequence(
                "endStation", activity.arriveStationView.getText().toString());
        extras.putCharSequence(
                "leaveDate", activity.leaveDateView.getText().toString());
        extras.putCharSequence(
                "arriveDate", activity.arriveDateView.getText().toString());
        // The value s2s sets this bundle apart from the s and code searches that the station-name
        // and train-code listeners build for the same screen.
        extras.putCharSequence("type", "s2s");
        activity.frameGroup.navigateToWithTitleAndBundle(TrainListActivity.class, "车次列表", extras);
    }
}
