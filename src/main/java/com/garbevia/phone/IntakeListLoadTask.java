/*
 * Calls requestShopSaleForms on a background thread with the loading dialog shown, then hides the
 * dialog and passes the response string to handleResponse on the UI thread.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

class IntakeListLoadTask extends AsyncTask<String, String, String> {
	final IntakeListActivity activity;
	
	IntakeListLoadTask(IntakeListActivity activity){
		this.activity = activity;
	}
	
	@Override
	protected String doInBackground(String... param) {
		return activity.requestShopSaleForms();
	}

	@Override
	protected void onPostExecute(String result) {
		activity.loadingDialog.hideLoading();
		activity.handleResponse(result);
	}

	@Override
	protected void onPreExecute() {
		activity.loadingDialog.showLoading();
	}
}
