/*
 * Loads wallet balances off the UI thread for BalanceActivity. onPreExecute shows the loading
 * dialog, doInBackground returns the raw reply of requestWallets, and onPostExecute hides the
 * dialog and hands that string to parseBalances.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;

class BalanceLoadTask extends AsyncTask<Void, Void, String>
{
	final BalanceActivity	activity;
	
	BalanceLoadTask(BalanceActivity activity)
	{
		this.activity = activity;
	}
	
	protected String loadBalance(Void... params)
	{
		return activity.requestWallets();
	}
	
	protected void showBalance(String result)
	{
		this.activity.loadingDialog.hideLoading();
		try {
			this.activity.parseBalances(result);
		} catch (JSONException e) {
			Toast.makeText(activity, "网络异常", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected String doInBackground(Void... arg0)
	{
		return loadBalance(arg0);
	}
	
	@Override
	protected void onPostExecute(String result)
	{
		showBalance(result);
	}
	
	@Override
	protected void onPreExecute()
	{
		this.activity.loadingDialog.showLoading();
	}
}
