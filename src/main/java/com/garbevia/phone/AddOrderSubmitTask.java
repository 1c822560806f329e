package com.garbevia.phone;

import android.os.AsyncTask;

class AddOrderSubmitTask extends AsyncTask<Void, Void, String>
{
	final AddOrderActivity	activity;
	
	AddOrderSubmitTask(AddOrderActivity activity)
	{
		this.activity = activity;
	}
	
	protected String submitOrder(Void... params)
	{
		return activity.getShopParams();
	}
	
	protected void showSubmitResult(String result)
	{
		// Unlike the load task, this handles the result before the spinner becomes invisible (4 =
		// View.INVISIBLE).
		this.activity.handleShopInfo(result);
		this.activity.progressView.setVisibility(4);
	}
	
	@Override
	protected String doInBackground(Void... arg0)
	{
		return submitOrder(arg0);
	}
	
	@Override
	protected void onPostExecute(String result)
	{
		showSubmitResult(result);
	}
	
	@Override
	protected void onPreExecute()
	{
		// 0 is View.VISIBLE.
		this.activity.progressView.setVisibility(0);
	}
}
