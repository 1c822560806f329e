package com.garbevia.phone.book;

import android.os.AsyncTask;

/** Off-thread stop-times load; hands the raw response to `parseStopTimesResponse`. */
class TrainDetailLoadTask extends AsyncTask<Void, Void, String> {
    final TrainDetailActivity activity;

    TrainDetailLoadTask(TrainDetailActivity activity) {
        this.activity = activity;
    }

    /** Builds the stop-times request and returns the raw response body. */
    @Override
    protected String doInBackground(Void... params) {
        return activity.requestStopTimes();
    }

    /** Hides the loading dialog and parses the response. */
    @Override
    protected void onPostExecute(String response) {
        // The dialog closes before parsing, so it is gone even if parsing throws.
        activity.loadingDialog.dismissLoading();
        super.onPostExecute(response);
        activity.parseStopTimes(response);
    }

    /** Shows the loading dialog before the request starts. */
    @Override
    protected void onPreExecute() {
        activity.loadingDialog.showLoading();
    }
}
