/*
 * Submits the intake order, or fetches the balance, in the background for the confirmation
 * activity; the string keys given to execute choose which. submitOrder runs the requests and saves
 * the keys. handleOrderResult then acts on each key on the UI thread, after hiding the loading
 * dialog that onPreExecute shows.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.widget.Toast;

/**
 * 提交快速订单任务
 * 
 */
class ConfirmSubmitTask extends AsyncTask<String, Integer, String> {
	String[] requestKeys;
	final FuxiaoIntakeConfirmActivity activity;

	ConfirmSubmitTask(FuxiaoIntakeConfirmActivity activity) {
		this.activity = activity;
	}

	/**
	 * "submit" returns immediately, so keys after it are skipped. Any exception returns a failure message.
	 */
	protected String submitOrder(String... params) {
		requestKeys = params;
		try {
			for (String key : params) {
				if (key.equalsIgnoreCase("submit")) {
					return activity.submitSaleForm();
				} else if (key.equalsIgnoreCase("getBalanceData")) {
					activity.balanceResponse = activity.requestBalanceData();
				}
			}
		} catch (Exception ex) {
			return "报单失败";
		}
		// This is reached only when no "submit" key ran, so a lone "getBalanceData" yields null
		// and its data travels in balanceResponse.
		return null;
	}

	protected void handleOrderResult(String result) {
		activity.loadingDialog.hideLoading();
		try {
			for (String key : requestKeys) {
				if (key.equalsIgnoreCase("submit")) {
					// On "ok" the saved contact and this category's cart items are cleared before
					// returning to the frame; any other text is shown as the error.
					if (result.equalsIgnoreCase("ok")) {
						ShippingAddressActivity.clearContact();
						activity.cartManager.removeByOrderType(activity.categoryId);
						activity.frameGroup
								.navigateTo(FrameActivityGroup.class);
						Toast.makeText(activity, "报单成功", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(activity, result, Toast.LENGTH_SHORT)
								.show();
					}
				} else if (key.equalsIgnoreCase("getBalanceData")) {
					activity.showBalance(activity.balanceResponse);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected String doInBackground(String... params) {
		return submitOrder(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleOrderResult(result);
	}

	@Override
	protected void onPreExecute() {
		activity.loadingDialog.showLoading();
	}
}
