/*
 * Runs a self-pay request off the UI thread. The first argument equal to "add" or "fenvetix",
 * ignoring case, selects submitSelfPay or requestFenvetixInfo on the activity, and the returned
 * string goes to handlePayResponse or submitOrder. Before the request the pay type is saved
 * app-wide and a loading dialog is shown, and the dialog is hidden before the handler runs.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

import com.garbevia.phone.application.ZkbrApplication;

class OnlinePayCustomerSelfPayTask extends AsyncTask<String, Void, String> {

	final OnlinePayCustomerSelfActivity activity;

	/**
	 * Keeps the arguments from the background step so that handleResult, running on the UI thread,
	 * knows which handler to call.
	 */
	String[] params;

	OnlinePayCustomerSelfPayTask(OnlinePayCustomerSelfActivity activity) {

		this.activity = activity;
	}

	protected String fetchPayInfo(String... params) {

		this.params = params;

		String result = null;

		for (String param : this.params) {


			if (param.equalsIgnoreCase("add")) {


				result = activity.submitSelfPay();
				return result;
			}

			if (param.equalsIgnoreCase("fenvetix")) {
				result = activity.requestFenvetixInfo();
				return result;
			}

		}

		return null;
	}

	protected void handleResult(String result) {

		activity.loadingDialog.hideLoading();
		// Every matching argument triggers its handler, and each receives the same single result.
		for (String param : this.params) {

			if (param.equalsIgnoreCase("add")) {
				activity.handlePayResponse(result);
			} else if (param.equalsIgnoreCase("fenvetix")) {
				activity.submitOrder(result);
			}

		}
	}

	@Override
	protected String doInBackground(String... params) {

		return fetchPayInfo(params);
	}

	@Override
	protected void onPostExecute(String result) {

		handleResult(result);

	}

	@Override
	protected void onPreExecute() {
		// 保存支付类型
		ZkbrApplication.setBrushType(activity.payType);

		activity.loadingDialog.showLoading();
	}

}
