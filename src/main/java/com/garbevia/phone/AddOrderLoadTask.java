package com.garbevia.phone;

import android.os.AsyncTask;

class AddOrderLoadTask extends AsyncTask<Void, Void, String>
{
	final AddOrderActivity	activity;
	
	AddOrderLoadTask(AddOrderActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Runs off the UI thread. The raw result is passed unparsed to handleOrderResult.
	 */
	protected String loadOrder(Void... params)
	{
		return activity.buildOrderRequest();
	}
	
	protected void showOrder(String result)
	{
		// 4 is View.INVISIBLE. The spinner is hidden before the result is handled.
		this.activity.progressView.setVisibility(4);
		this.activity.handleOrderResult(result);
	}
	
	@Override
	protected String doInBackground(Void... arg0)
	{
		return loadOrder(arg0);
	}
	
	@Override
	protected void onPostExecute(String result)
	{
		showOrder(result);
	}
	
	@Override
	protected void onPreExecute()
	{
		this.activity.progressView.setVisibility(0);
	}
}
