/*
 * Runs requestRepeatSaleForms on a background thread with the activity's loading dialog shown,
 * then hides the dialog and hands the raw response string to handleSearchResponse on the UI
 * thread.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

class FuxiaoSearchLoadTask extends AsyncTask<String, String, String> {

	final FuxiaoSearchActivity activity;
	
	FuxiaoSearchLoadTask(FuxiaoSearchActivity activity){
		this.activity = activity;
	}
	
	@Override
	protected String doInBackground(String... param) {
		return activity.requestRepeatSaleForms();
	}

	@Override
	protected void onPostExecute(String result) {
		activity.loadingDialog.hideLoading();
		activity.handleSearchResponse(result);
	}

	@Override
	protected void onPreExecute() {
		activity.loadingDialog.showLoading();
	}
}
