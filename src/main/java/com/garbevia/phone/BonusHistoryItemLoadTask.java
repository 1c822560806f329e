/*
 * Fetches one bonus history entry for BonusHistoryItemActivity. The reply is stored in
 * responseJson in the background, then parseDetails reads it on the UI thread once the progress
 * layout is hidden.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.view.View;

class BonusHistoryItemLoadTask extends AsyncTask<Void, Void, Void>
{
	final BonusHistoryItemActivity	activity;
	
	BonusHistoryItemLoadTask(BonusHistoryItemActivity activity)
	{
		this.activity = activity;
	}
	
	protected Void loadItem(Void... params)
	{
		this.activity.responseJson = this.activity.requestHistoryDetails();
		return null;
	}
	
	protected void showItem(Void result)
	{
		super.onPostExecute(result);
		this.activity.progressLayout.setVisibility(View.INVISIBLE);
		this.activity.parseDetails();
	}
	
	@Override
	protected Void doInBackground(Void... arg0)
	{
		return loadItem(arg0);
	}
	
	@Override
	protected void onPostExecute(Void result)
	{
		showItem(result);
	}
	
	@Override
	protected void onPreExecute()
	{
		this.activity.progressLayout.setVisibility(View.VISIBLE);
		// bringToFront raises the progress layout above its siblings so it covers the page while
		// loading.
		this.activity.progressLayout.bringToFront();
	}
}
