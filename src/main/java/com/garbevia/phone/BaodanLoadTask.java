/*
 * Fetches sale forms for BaodanListActivity off the UI thread, showing the loading dialog first
 * and hiding it before the raw reply from requestSaleForms goes to loadSaleForms.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

class BaodanLoadTask extends AsyncTask<String, Void, String>
{
	final BaodanListActivity	activity;
	
	BaodanLoadTask(BaodanListActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * The string parameters are ignored.
	 */
	protected String loadBaodanItems(String... params)
	{
		return activity.requestSaleForms();
	}
	
	protected void showBaodanItems(String result)
	{
		this.activity.loadingDialog.hideLoading();
		activity.loadSaleForms(result);
	}
	
	@Override
	protected String doInBackground(String... arg0)
	{
		return loadBaodanItems(arg0);
	}
	
	@Override
	protected void onPostExecute(String result)
	{
		showBaodanItems(result);
	}
	
	@Override
	protected void onPreExecute()
	{
		this.activity.loadingDialog.showLoading();
	}
}
