/*
 * Loads the bonus history through the activity in the background while its loading dialog shows.
 * It then hides the dialog and passes the activity and the raw reply to the static onHistoryLoaded
 * on the UI thread.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

class PerformanceGroupLoadTask extends AsyncTask<Void, Void, String> {

	final PerformanceGroupDetailActivity activity;

	PerformanceGroupLoadTask(PerformanceGroupDetailActivity activity) {

		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {

		return fetchGroup(params);

	}

	protected String fetchGroup(Void... params) {

		return activity.requestBonusHistory();
	}

	@Override
	protected void onPostExecute(String result) {

		showGroup(result);

	}

	protected void showGroup(String result) {
		activity.loadingDialog.hideLoading();
		PerformanceGroupDetailActivity.onHistoryLoaded(activity, result);

	}

	@Override
	protected void onPreExecute() {
		activity.loadingDialog.showLoading();

	}
}
