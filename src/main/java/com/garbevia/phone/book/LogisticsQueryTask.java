package com.garbevia.phone.book;

import android.os.AsyncTask;
import android.view.View;

/** Off-thread logistics query, then renders the result on completion. */
class LogisticsQueryTask extends AsyncTask<Void, Void, Void> {
    final LogisticsActivity activity;

    LogisticsQueryTask(LogisticsActivity activity) {
        this.activity = activity;
    }

    /** Runs the query and stores the raw response on the activity. */
    @Override
    protected Void doInBackground(Void... params) {
        activity.responseJson = activity.requestTracking();
        return null;
    }

    /** Hides the progress indicator and parses the tracking response. */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        activity.progressLayout.setVisibility(View.INVISIBLE);
        activity.parseTrackingResponse();
    }

    /** Displays the progress indicator before the query starts. */
    @Override
    protected void onPreExecute() {
        activity.progressLayout.setVisibility(View.VISIBLE);
        // Brought to front so the progress layout draws above its sibling views.
        activity.progressLayout.bringToFront();
    }
}
