/*
 * Runs the intake activity's background requests, chosen by the string keys given to execute, and
 * applies their results on the UI thread. submitRequest performs each request and stores its reply
 * in fields of the activity. handleSubmitResult then walks the same saved keys after hiding the
 * loading dialog that onPreExecute shows. Data keys can be combined, but "submitOnline" and
 * "submit" return at once, so any keys after them are skipped and their reply becomes the task
 * result.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

/**
 * 提交表单任务
 */
class SubmitFormTask extends AsyncTask<String, Integer, String> {
	private String[] requestKeys;
	final FuxiaoIntakeActivity activity;

	SubmitFormTask(FuxiaoIntakeActivity activity) {
		this.activity = activity;
	}

	protected String submitRequest(String... params) {
		requestKeys = params;
		try {
			for (String key : params) {
				if (key.equalsIgnoreCase("getEntityData")) {
					activity.pendingValue = activity.requestWallets();
				} else if (key.equalsIgnoreCase("getProductsData")
						|| key.equalsIgnoreCase("getDistributionType")) {
				} else if (key.equalsIgnoreCase("getCncShopPoint")) {
					// The reply must parse as a double; otherwise the exception ends the loop and
					// later keys are never requested.
					activity.pointRate = Double
							.parseDouble(activity.requestCncShopPoint());
				} else if (key.equalsIgnoreCase("getRepeatSaleFormParam")) {
					// 获取报单参数
					activity.pendingMessage = activity.requestRepeatSaleFormParam();
				} else if (key.equalsIgnoreCase("getDefaultContact")) {
				} else if (key.equalsIgnoreCase("submitOnline")) {
					// 订货请求
					return activity.submitOnlineSaleForm();
				} else if (key.equalsIgnoreCase("submit")) {
					// 报单请求
					return activity.submitSaleForm();
				}
			}
		} catch (Exception e) {
		}
		// The result is null when only data keys ran or a request threw; the handlers below read
		// the stored fields instead.
		return null;
	}

	protected void handleSubmitResult(String result) {
		activity.loadingDialog.hideLoading();
		try {
			for (String key : requestKeys) {
				if (key.equalsIgnoreCase("getEntityData")) {
					activity.updateBalances(activity.pendingValue);
				} else if (key.equalsIgnoreCase("getProductsData")
						|| key.equalsIgnoreCase("getDistributionType")
						|| key.equalsIgnoreCase("getDefaultContact")) {
				} else if (key.equalsIgnoreCase("getRepeatSaleFormParam")) {
					activity.parseRepeatParams(activity.pendingMessage);
					// The rates are in now, so amounts typed before they arrived are recomputed.
					activity.recalculateAmounts();
				} else if (key.equalsIgnoreCase("submitOnline")) {
					// On "ok" the online order goes to the online shopping list, carrying the form
					// both as JSON and as a serializable object along with fixed type codes; any
					// other text is shown as the error.
					if (result.equalsIgnoreCase("ok")) {
						FrameActivityGroup.getInstance().putStringExtra("isFromHomePage", "0");
						Bundle bundle = new Bundle();
						bundle.putString("saleFormDto", activity.buildSaleFormJson());
						bundle.putSerializable("saleFormDtoEntity", activity.buildSaleFormData());
						bundle.putString("saleformtype", "50");
						bundle.putString("orderType", "130");
						bundle.putString("FromType", "customer");
						FrameActivityGroup.getInstance().navigateToWithBundle(ShoppingListOnlineActivity.class, bundle);
					} else {
						Toast.makeText(activity, result, Toast.LENGTH_SHORT)
								.show();
					}
				} else if (key.equalsIgnoreCase("submit")) {
					// A successful plain submit clears the form and stays on this screen.
					if (result.equalsIgnoreCase("ok")) {
						activity.resetForm();
						Toast.makeText(activity, "报单成功!", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(activity, result, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		} catch (Exception ex) {
			Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		return submitRequest(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleSubmitResult(result);
	}

	@Override
	protected void onPreExecute() {
		activity.loadingDialog.showLoading();
	}
}
