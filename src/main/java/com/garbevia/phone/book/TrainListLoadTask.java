package com.garbevia.phone.book;

import android.os.AsyncTask;
import android.view.View;

/** Off-thread train search; hands the raw response to {@link TrainListActivity#parseSearchResults}. */
class TrainListLoadTask extends AsyncTask<Void, Void, String> {
    final TrainListActivity activity;

    TrainListLoadTask(TrainListActivity activity) {
        this.activity = activity;
    }

    /** Builds the search request and returns the raw response body. */
    @Override
    protected String doInBackground(Void... params) {
        return activity.requestTrains();
    }

    /** Hides the progress spinner and parses the results. */
    @Override
    protected void onPostExecute(String response) {
        activity.progressLayout.setVisibility(View.INVISIBLE);
        super.onPostExecute(response);
        activity.parseTrains(response);
    }

    /** Shows the progress spinner before the search starts. */
    @Override
    protected void onPreExecute() {
        activity.progressLayout.setVisibility(View.VISIBLE);
    }
}
