/*
 * Opens the detail screen for the tapped train, passing the train object as a serializable extra.
 */
package com.garbevia.phone.book;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/** Opens the train-detail screen for the tapped row. */
class TrainListItemClickListener implements AdapterView.OnItemClickListener {
    final TrainListActivity activity;

    TrainListItemClickListener(TrainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle extras = new Bundle();
        // The position indexes activity.trains directly, so the rows must keep the same order as
        // that list.
        extras.putSerializable("train", activity.trains.get(position));
        // The same bundle is also stored in the frame group under this activity's name before
        // navigating, and the train name becomes the screen title.
        activity.frameGroup.putBundleExtra(activity.activityName, extras);
        activity.frameGroup.navigateToWithTitleAndBundle(TrainDetailActivity.class, activity.trains.get(position).trainName, extras);
    }
}
