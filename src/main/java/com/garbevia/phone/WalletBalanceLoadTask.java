/*
 * Loads data for the wallet balance screen in the background, by operation name. "getWallet",
 * "getParam" and "getHonorAccount" call requestWallets, requestTransRecordsDisplay and
 * requestHonorAccounts. On the UI thread, updateUi hides the loading dialog and routes the result
 * string to parseWalletList, the list enable switch or parseHonorAccounts.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

class WalletBalanceLoadTask extends AsyncTask {

	final WalletBalanceActivity activity;
	String[] params;

	WalletBalanceLoadTask(WalletBalanceActivity activity) {
		this.activity = activity;
	}
	
	protected String fetchByName(String... params) {
		this.params = params;
		String info = null;
		// There is no break, so every matching name runs its request and info keeps only the last
		// result. updateUi gives that same string to each named handler.
		for(String item :params){
			if(item.equalsIgnoreCase("getWallet")){
				info = activity.requestWallets();
			}else if(item.equalsIgnoreCase("getParam")){
				info = activity.requestTransRecordsDisplay();
			}else if(item.equalsIgnoreCase("getHonorAccount")){
				info = activity.requestHonorAccounts();
			}
		}
		return info;
	} 

	protected void updateUi(String result) {
		this.activity.loadingDialog.hideLoading();	
		for(String item : this.params){
			if(item.equalsIgnoreCase("getWallet")){
				activity.parseWalletList(result);
			}else if(item.equalsIgnoreCase("getParam")){
				// A result of "1" enables the wallet list and anything else disables it. A null
				// result throws here.
				if(result.equalsIgnoreCase("1")){
					activity.walletList.setEnabled(true);
				}else{
					activity.walletList.setEnabled(false);
				}
			}else if(item.equalsIgnoreCase("getHonorAccount")){
				activity.parseHonorAccounts(result);
			}
		}
	}

	@Override
	protected void onPreExecute(){
		this.activity.loadingDialog.showLoading();	
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return fetchByName((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		updateUi((String) result);
	}
}
