/*
 * Runs bank-info requests for BankInfoEditActivity in the background, with the work chosen by a
 * mode string. getBankInfo returns the bank list and stores the account details in bankInfoJson;
 * updateBankInfo submits the form. The params are kept in a field so onPostExecute, which runs
 * after doInBackground, can pick the matching UI step.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.widget.Toast;

class BankInfoTask extends AsyncTask<String, Void, String>
{
	String[] params			= null;
	final BankInfoEditActivity	activity;
	
	BankInfoTask(BankInfoEditActivity activity)
	{
		this.activity = activity;
	}
	
	protected String fetchInfo(String... params)
	{
		this.params = params;
		// The first recognised mode returns at once, so one task does one request; with no
		// recognised mode the result is null and onPostExecute only hides the dialog.
		for (String param : params) {
			if (param.equalsIgnoreCase("getBankInfo")) {
				String result = activity.requestOrgBanks();
				activity.bankInfoJson = activity.requestBankInfo();
				return result;
			}
			if (param.equalsIgnoreCase("updateBankInfo")) {
				return activity.submitBankInfo();
			}
		}
		return null;
	}
	
	protected void handleResult(String result)
	{
		this.activity.loadingDialog.hideLoading();
		for (String param : params) {
			if (param.equalsIgnoreCase("getBankInfo")) {
				activity.loadBankList(result);
				this.activity.bankAdapter.notifyDataSetChanged();
				activity.applyBankInfo();
			} else if (param.equalsIgnoreCase("updateBankInfo")) {
				if (result.equalsIgnoreCase("ok")) {
					Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
				}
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
		this.activity.loadingDialog.showLoading();
	}
}
