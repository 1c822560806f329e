package com.garbevia.phone.book;

import android.view.View;

/** Requests the next page of train results when the user taps "Load More". */
class TrainListLoadMoreListener implements View.OnClickListener {
    final TrainListActivity activity;

    TrainListLoadMoreListener(TrainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Once noMoreData is set, taps do nothing. The page index grows before the task starts, so
        // the request uses the next page.
        if (!activity.noMoreData) {
            activity.pageIndex++;
            new TrainListLoadTask(activity).execute();
        }
    }
}
