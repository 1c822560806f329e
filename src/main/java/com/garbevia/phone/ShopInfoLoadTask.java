/*
 * Loads shop info for the order screen off the UI thread: onPreExecute shows progressView,
 * doInBackground calls fetchShopInfo, and onPostExecute passes the raw string to handleShopInfo,
 * then hides progressView.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.view.View;

class ShopInfoLoadTask extends AsyncTask<Void, Void, String>
{
	/**
	 * PlaceOrderTask toggles the same progressView, so whichever of the two finishes first hides
	 * it.
	 */
	final AddOrderActivity	activity;
	
	ShopInfoLoadTask(AddOrderActivity activity)
	{
		this.activity = activity;
	}
	
	protected String loadShopInfo(Void... params)
	{
		return activity.fetchShopInfo();
	}
	
	protected void showShopInfo(String result)
	{
		// Unlike the load task, this handles the result before the spinner becomes invisible.
		this.activity.handleShopInfo(result);
		this.activity.progressView.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected String doInBackground(Void... arg0)
	{
		return loadShopInfo(arg0);
	}
	
	@Override
	protected void onPostExecute(String result)
	{
		showShopInfo(result);
	}
	
	@Override
	protected void onPreExecute()
	{
		this.activity.progressView.setVisibility(View.VISIBLE);
	}
}
