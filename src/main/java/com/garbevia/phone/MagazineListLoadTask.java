/*
 * Calls requestMagazineOrders in the background with the loading dialog shown, then hides the
 * dialog and passes the response string to loadMagazines on the UI thread.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

class MagazineListLoadTask extends AsyncTask<Void, Void, String> {
	final MagazineListActivity activity;

	MagazineListLoadTask(MagazineListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... arg0) {
		return activity.requestMagazineOrders();
	}

	@Override
	protected void onPostExecute(String responString) {
		activity.loadingDialog.hideLoading();
		activity.loadMagazines(responString);
	}

	@Override
	protected void onPreExecute() {
		activity.loadingDialog.showLoading();
	}
}
