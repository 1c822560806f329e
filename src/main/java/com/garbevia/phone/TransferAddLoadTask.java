/*
 * Reads the wallet flag for the transfer form in the background. With "getParam" it stores the
 * result of requestWalletFlag in activity.customerFlag and returns it. onPostExecute then hides
 * the loading dialog and calls applyWalletFlag.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

class TransferAddLoadTask extends AsyncTask {

	final WalletTransferAddActivity activity;
	String[] params;

	TransferAddLoadTask(WalletTransferAddActivity activity) {
		this.activity = activity;
	}
	
	protected String fetchParam(String... params) {
		this.params = params;
		for(String item :params){
			if(item.equalsIgnoreCase("getParam")){
				this.activity.customerFlag = activity.requestWalletFlag();
			}
		}
		// Without "getParam", the existing customerFlag is returned unchanged and showParam
		// applies nothing.
		return this.activity.customerFlag;
	} 

	protected void showParam(String result) {
		this.activity.loadingDialog.hideLoading();
		for(String item :this.params){
			if(item.equalsIgnoreCase("getParam")){
				WalletTransferAddActivity.applyWalletFlag(activity, result);
			}
		}
	}

	@Override
	protected void onPreExecute(){
		this.activity.loadingDialog.showLoading();	
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return fetchParam((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showParam((String) result);
	}
}
