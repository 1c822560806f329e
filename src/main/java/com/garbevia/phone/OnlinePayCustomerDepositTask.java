/*
 * Carries one deposit request through the AsyncTask lifecycle. onPreExecute records the activity's
 * pay type app-wide and shows the loading dialog, and the background step calls the activity's
 * request method. onPostExecute then hides the dialog and passes the returned string to the
 * activity's matching handler. The arguments are kept in a field so the UI-thread step can tell
 * which request ran.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

import com.garbevia.phone.application.ZkbrApplication;

/**
 * Runs the deposit request off the UI thread. The first recognised argument picks the request:
 * "add" builds the deposit and "fenvetix" builds the Fenvetix parameters.
 */
class OnlinePayCustomerDepositTask extends AsyncTask<String, Void, String> {

	final OnlinePayCustomerDepositActivity activity;

	/**
	 * Set on the background thread in fetchPayInfo and read on the UI thread in handleResult;
	 * AsyncTask runs those two steps in that order.
	 */
	String[] params;

	OnlinePayCustomerDepositTask(OnlinePayCustomerDepositActivity activity) {

		this.activity = activity;

	}

	protected String fetchPayInfo(String... params) {

		this.params = params;

		String result = null;

		for (String param : this.params) {
			if (param.equalsIgnoreCase("add")) {
				result = activity.submitDeposit();
				return result;
			}

			if (param.equalsIgnoreCase("fenvetix")) {
				result = activity.requestFenvetixInfo();
				return result;
			}
		}

		// Reached when no argument matches or there are no arguments, and handleResult then calls
		// neither handler.
		return null;
	}

	protected void handleResult(String result) {

		activity.loadingDialog.hideLoading();
		// This loop does not stop at the first match, so arguments ["add", "fenvetix"] fetch only
		// the deposit but hand that one result to both handlers.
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
