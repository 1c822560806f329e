/*
 * Starts a train-code search by sending the code field's text to the train list screen with type
 * code.
 */
package com.garbevia.phone.book;

import android.os.Bundle;
import android.view.View;

/** Opens the train-list screen scoped to the typed train code. */
class RailwayTrainCodeClickListener implements View.OnClickListener {
    final RailwaySearchActivity activity;

    RailwayTrainCodeClickListener(RailwaySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bundle extras = new Bundle();
        extras.putCharSequence(
                "traincode", activity.trainNameView.getText().toString().split("\\(")[0]);
        extras.putCharSequence("type", "code");
        activity.frameGroup.navigateToWithTitleAndBundle(TrainListActivity.class, "车次列表", extras);
    }
}
