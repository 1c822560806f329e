/*
 * Loads data for the shop wallet screen in the background, by operation name. "getWallet" calls
 * requestWallets and "getParam" calls requestTransRecordsDisplay. On the UI thread, updateUi hides
 * the loading dialog, then either parses the wallet list or enables or disables it.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

class ShopBalanceLoadTask extends AsyncTask {

	final WalletShopBalanceActivity activity;
	String[] params;

	ShopBalanceLoadTask(WalletShopBalanceActivity activity) {
		this.activity = activity;
	}
	
	protected String fetchByName(String... params) {
		this.params = params;
		String info = null;
		// There is no break, so each matching name runs its request and info keeps the last
		// result. updateUi passes that one string to every named handler.
		for(String item :params){
			if(item.equalsIgnoreCase("getWallet")){
				info = activity.requestWallets();
			}else if(item.equalsIgnoreCase("getParam")){
				info = activity.requestTransRecordsDisplay();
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
				// The wallet list stays enabled only when the result is "1"; any other text, such
				// as "0", disables it.
				if(result.equalsIgnoreCase("1")){
					activity.walletList.setEnabled(true);
				}else{
					activity.walletList.setEnabled(false);
				}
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
