/*
 * Fetches wallet transactions in the background. The activity's type chooses
 * requestCustomerRecords or requestShopRecords. On the UI thread, it hides the loading dialog and
 * passes the result to the static showRecords.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

class TransRecordsLoadTask extends AsyncTask {

	final WalletTransRecordsActivity activity;

	TransRecordsLoadTask(WalletTransRecordsActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 按钱包类型获取交易记录
	 */
	protected String fetchRecords(String... params) {
		String info = null;
		// params are not used. type must be non-null, and a type other than "customer" or "shop"
		// (ignoring case) returns null.
		if(this.activity.type.equalsIgnoreCase("customer")){
			info = this.activity.requestCustomerRecords();
		}else if(this.activity.type.equalsIgnoreCase("shop")){
			info = this.activity.requestShopRecords();
		}
		return info;
	}

	/**
	 * 显示数据
	 */
	protected void showRecords(String result) {
		this.activity.loadingDialog.hideLoading();
		WalletTransRecordsActivity.showRecords(this.activity, result);
	}

	@Override
	protected void onPreExecute(){
		this.activity.loadingDialog.showLoading();	
	}

	@Override
	protected Object doInBackground(Object... params) {
		return fetchRecords((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showRecords((String) result);
	}
}
