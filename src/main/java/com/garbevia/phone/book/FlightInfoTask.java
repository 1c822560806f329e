/*
 * Loads one flight's details through the activity on a worker thread, then passes the reply to
 * showFlightDetail on the UI thread; progressView is shown in onPreExecute and hidden only after
 * the details are displayed.
 */
package com.garbevia.phone.book;

import android.os.AsyncTask;
import android.view.View;

class FlightInfoTask extends AsyncTask<Void, String, String> {

	final FlightInfoActivity activity;

	FlightInfoTask(FlightInfoActivity activity) {
		this.activity = activity;
	}

	protected String loadInBackground(Void... params) {
		return activity.requestFlightDetail();
	}

	protected void handleResult(String result) {
		activity.showFlightDetail(result);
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
