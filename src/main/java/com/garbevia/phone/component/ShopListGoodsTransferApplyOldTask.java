/*
 * Loads transfer applications for ShopListGoodsTransferApplyOldLayout: onPreExecute shows the
 * loading dialog, and doInBackground calls requestTransferApplies off the UI thread.
 */
package com.garbevia.phone.component;

import android.os.AsyncTask;

class ShopListGoodsTransferApplyOldTask extends AsyncTask {
	
	final ShopListGoodsTransferApplyOldLayout layout;
	
	ShopListGoodsTransferApplyOldTask(ShopListGoodsTransferApplyOldLayout inst) {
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
