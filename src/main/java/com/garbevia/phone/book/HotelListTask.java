/*
 * Runs the hotel list request through the activity on a worker thread and passes the reply to
 * showSearchResult on the UI thread; HotelListMoreListener starts a new task for each further page
 * after raising pageIndex.
 */
package com.garbevia.phone.book;

import android.os.AsyncTask;
import android.view.View;

class HotelListTask extends AsyncTask<Void, String, String> {

	final HotelListActivity activity;

	HotelListTask(HotelListActivity activity) {
		this.activity = activity;
	}

	protected String loadInBackground(Void... params) {
		return activity.requestHotelList();
	}

	protected void handleResult(String result) {
		activity.showSearchResult(result);
		activity.progressLayout.setVisibility(View.INVISIBLE);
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
		activity.progressLayout.setVisibility(View.VISIBLE);
	}
}
