/*
 * Submits an order for AddOrderActivity: the progress view appears, submitOrder runs off the UI
 * thread, and its string reply goes to handleOrderResult on the UI thread.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.view.View;

class PlaceOrderTask extends AsyncTask<Void, Void, String>
{
	final AddOrderActivity	activity;
	
	PlaceOrderTask(AddOrderActivity activity)
	{
		this.activity = activity;
	}
	
	protected String placeOrder(Void... params)
	{
		// Runs on a worker thread, so submitOrder must not touch views.
		return activity.submitOrder();
	}
	
	protected void showOrderResult(String result)
	{
		// The spinner is hidden before the result is handled.
		this.activity.progressView.setVisibility(View.INVISIBLE);
		this.activity.handleOrderResult(result);
	}
	
	@Override
	protected String doInBackground(Void... arg0)
	{
		return placeOrder(arg0);
	}
	
	@Override
	protected void onPostExecute(String result)
	{
		showOrderResult(result);
	}
	
	@Override
	protected void onPreExecute()
	{
		this.activity.progressView.setVisibility(View.VISIBLE);
	}
}
