/*
 * Fetches realtime sales for a PerformanceRealtimeLayout in the background, between showing and
 * dismissing its loading dialog, and then hands the text to parseRealtime. The stored execute
 * arguments do not change the request.
 */
package com.garbevia.phone.component;

import android.os.AsyncTask;

class PerformanceRealtimeLoadTask extends AsyncTask<String, Short, String> {
	final PerformanceRealtimeLayout layout;
	String[] args;

	PerformanceRealtimeLoadTask(PerformanceRealtimeLayout layout) {
		this.layout = layout;
	}

	protected String doLoad(String... params) {
		args = params;
		return layout.requestRealtimeSale();
	}

	protected void showResult(String result) {
		layout.progressDialog.dismissLoading();
		layout.parseRealtime(result);
	}

	@Override
	protected String doInBackground(String... params) {
		return doLoad(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showResult(result);
	}

	@Override
	protected void onPreExecute() {
		layout.progressDialog.showLoading();
	}
}
