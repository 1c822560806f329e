/*
 * Loads a page of bonus history. The progress layout shows, requestBonusHistory fills the
 * activity's responseJson off the UI thread, and parseHistory consumes that field in
 * onPostExecute.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.view.View;

class BonusHistoryLoadTask extends AsyncTask<Void, Void, Void>
{
	final BonusHistoryActivity	activity;
	
	BonusHistoryLoadTask(BonusHistoryActivity activity)
	{
		this.activity = activity;
	}
	
	protected Void loadHistory(Void... params)
	{
		// The task's result is Void, so the reply reaches the UI thread only through responseJson.
		this.activity.responseJson = activity.requestBonusHistory();
		return null;
	}
	
	protected void showHistory(Void result)
	{
		super.onPostExecute(result);
		this.activity.parseHistory();
		// The progress layout hides only after parsing.
		this.activity.progressLayout.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected Void doInBackground(Void... arg0)
	{
		return loadHistory(arg0);
	}
	
	@Override
	protected void onPostExecute(Void result)
	{
		showHistory(result);
	}
	
	@Override
	protected void onPreExecute()
	{
		this.activity.progressLayout.setVisibility(View.VISIBLE);
	}
}
