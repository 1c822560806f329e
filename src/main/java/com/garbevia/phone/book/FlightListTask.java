/*
 * Requests the flight list through the activity on a worker thread and hands the raw reply to
 * showResults on the UI thread; progressView is made visible in onPreExecute and hidden after the
 * results are shown.
 */
package com.garbevia.phone.book;

import android.os.AsyncTask;
import android.view.View;

class FlightListTask extends AsyncTask<Void, String, String> {

	final FlightListActivity activity;

	FlightListTask(FlightListActivity activity) {
		this.activity = activity;
	}

	protected String loadInBackground(Void... params) {
		return activity.requestFlightList();
	}

	protected void handleResult(String result) {
		activity.showResults(result);
		activity.progressView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected String doInBackground(Void... params) {
		return loadInBackground(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		activity.progressView.setVisibility(View.VISIBLE);
	}
}
