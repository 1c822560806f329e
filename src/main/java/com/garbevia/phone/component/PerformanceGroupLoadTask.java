/*
 * Fetches bonus history for a PerformanceGroupLayout in the background, showing its loading dialog
 * first and dismissing it afterward. The dialog is dismissed before parseResult runs, so it closes
 * even if parsing fails.
 */
package com.garbevia.phone.component;

import android.os.AsyncTask;

class PerformanceGroupLoadTask extends AsyncTask<Void, Short, String> {
	final PerformanceGroupLayout layout;

	PerformanceGroupLoadTask(PerformanceGroupLayout layout) {
		this.layout = layout;
	}

	protected String doLoad(Void... params) {
		return layout.requestBonusHistory();
	}

	protected void showResult(String result) {
		layout.progressDialog.dismissLoading();
		layout.parseResult(result);
	}

	@Override
	protected String doInBackground(Void... params) {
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
