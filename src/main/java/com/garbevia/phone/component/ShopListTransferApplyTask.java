/*
 * Loads transfer applications for ShopListTransferApplyLayout: onPreExecute shows the loading
 * dialog, and doInBackground calls requestTransferApplies off the UI thread.
 */
package com.garbevia.phone.component;

import android.os.AsyncTask;

class ShopListTransferApplyTask extends AsyncTask {
	
	final ShopListTransferApplyLayout layout;
	
	ShopListTransferApplyTask(ShopListTransferApplyLayout inst) {
		layout = inst;
	}

	
	protected String performRequests(Void... arg0) {
		return layout.requestTransferApplies();
	}
	
	/**
	 * Runs on the UI thread after the request and passes the reply string unchanged to showResult,
	 * with no error check here.
	 */
	protected void handleResult(String result) {
		layout.loadingDialog.hideLoading();
		layout.showResult(result);		
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		return performRequests((Void[])arg0);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((String)result);
	}

	@Override
	protected void onPreExecute() {
		layout.loadingDialog.showLoading();
		
	}
}
