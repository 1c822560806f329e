/*
 * Loads one hotel's data on a worker thread, keyed by the id passed to execute, and gives the
 * reply together with that id to onDataReceived on the UI thread, with progressLayout visible
 * while the load runs.
 */
package com.garbevia.phone.book;

import android.os.AsyncTask;
import android.view.View;

class HotelDetailTask extends AsyncTask<String, String, String> {

	final HotelDetailActivity activity;
	String hotelId = "";

	HotelDetailTask(HotelDetailActivity activity) {
		this.activity = activity;
	}

	protected String loadInBackground(String... params) {
		// execute needs at least one argument; the id is kept in a field because onPostExecute
		// receives only the reply.
		hotelId = params[0];
		return activity.fetchData(hotelId);
	}

	protected void handleResult(String result) {
		activity.onDataReceived(result, hotelId);
		activity.progressLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	protected String doInBackground(String... params) {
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
