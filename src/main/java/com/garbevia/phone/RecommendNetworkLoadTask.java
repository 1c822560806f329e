/*
 * Loads network data off the UI thread into the activity's jsonResult, then on the UI thread
 * parses it, gives the items to the adapter and hides the progress layout shown at the start.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.view.View;

class RecommendNetworkLoadTask extends AsyncTask<Void, Void,String>
{
	final RecommendNetworkActivity activity;
	
	RecommendNetworkLoadTask(RecommendNetworkActivity activity)
	{
		this.activity = activity;
	}
	
	protected String loadData(Void... params)
	{
		activity.jsonResult = activity.requestNetwork();
		
		// The response travels through jsonResult, not the return value, so result is always null.
		return null;
	}
	
	protected void updateView(String result)
	{
		super.onPostExecute(result);
		
		activity.parseResponse();
		activity.adapter.setNodes(activity.items);
		activity.adapter.notifyDataSetChanged();
		
		activity.progressLayout.setVisibility(View.INVISIBLE);
	}
	
	protected String doInBackground(Void... params) {
		return loadData(params);
	}
	
	protected void onPostExecute(String result) {
		updateView(result);
	}
	
	protected void onPreExecute()
	{
		activity.progressLayout.setVisibility(View.VISIBLE);
		activity.progressLayout.bringToFront();
	}
}
