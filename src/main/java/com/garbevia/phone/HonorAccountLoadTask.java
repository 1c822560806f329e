/*
 * Fetches records via requestRecords on a background thread while the activity's loading dialog is
 * shown, then hides it and passes the response string to handleResponse on the UI thread.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

class HonorAccountLoadTask extends AsyncTask<String, String, String> {
	final HonorAccountRecordsActivity activity;
	
	HonorAccountLoadTask(HonorAccountRecordsActivity activity){
		this.activity = activity;
	}
	
	@Override
	protected String doInBackground(String... param) {
		return activity.requestRecords();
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
