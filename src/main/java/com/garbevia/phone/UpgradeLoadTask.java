/*
 * Loads the upgrade notice text into activity.noticeText in the background, then calls
 * activity.showNotice on the UI thread. AsyncTask makes the background write visible before
 * onPostExecute runs, so showNotice sees the new text.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

class UpgradeLoadTask extends AsyncTask {

	final UpgradeNoticeActivity activity;

	UpgradeLoadTask(UpgradeNoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
	}
	
	protected Void loadConfig(Void... params) {
		this.activity.noticeText = this.activity.requestUpgradeNotice();
		return null;
	}

	protected void onLoaded(Void result) {
		super.onPostExecute(result);
		this.activity.showNotice();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadConfig((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onLoaded((Void) result);
	}
}
