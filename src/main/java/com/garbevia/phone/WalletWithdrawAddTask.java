/*
 * Fetches the customer flag for WalletWithdrawAddActivity in the background and applies it on the
 * UI thread, with the loading dialog shown throughout.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

class WalletWithdrawAddTask extends AsyncTask<String, Void, String>
{
	String[] params = null;
	final WalletWithdrawAddActivity activity;
	
	WalletWithdrawAddTask(WalletWithdrawAddActivity activity)
	{
		this.activity = activity; 
	}
	
	protected String fetchInfo(String... params)
	{
		this.params = params;
		for (String param : params) {
			if (param.equalsIgnoreCase("getParam")) {
				activity.customerFlag = activity.requestWalletFlag();
			}
		}
		// Without a getParam entry no request is made and the flag already on the activity is
		// returned; handleResult then applies nothing and only hides the dialog.
		return activity.customerFlag;
	}
	
	protected void handleResult(String result)
	{
		activity.loadingDialog.hideLoading();
		for (String param : this.params) {
			if (param.equalsIgnoreCase("getParam")) {
				WalletWithdrawAddActivity.applyWalletFlag(activity, result);
			}
		}
	}

	@Override
	protected String doInBackground(String... arg0)
	{
		return fetchInfo(arg0);
	}
	
	@Override
	protected void onPostExecute(String result)
	{
		handleResult(result);
	}
	
	@Override
	protected void onPreExecute()
	{
		activity.loadingDialog.showLoading();
	}
}
