/*
 * Fetches one page of the self-pay list in the background through the activity's fetchPage, then
 * hands the raw response to parseResult on the UI thread. The loading dialog is shown before the
 * fetch and hidden before parsing, so it is already hidden if parsing fails.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

public class OnlinePaySelfListLoadTask extends
		AsyncTask<Void, Void, String> {

	final OnlinePaySelfListActivity activity;

	public OnlinePaySelfListLoadTask(OnlinePaySelfListActivity activity) {

		this.activity = activity;

	}

	@Override
	protected String doInBackground(Void... params) {

		return fetchList(params);
	}

	protected String fetchList(Void... params) {

		return activity.fetchPage();
	}

	@Override
	protected void onPostExecute(String result) {

		showList(result);

	}

	protected void showList(String result) {
		activity.loadingDialog.hideLoading();
		activity.parseResult(result);

	}

	@Override
	protected void onPreExecute() {
		activity.loadingDialog.showLoading();

	}

}
