package com.garbevia.phone;

import android.os.AsyncTask;

/**
 * Performs no background work and, once done, calls the activity's scanDocuments on the UI thread,
 * so the scan is deferred until the task finishes.
 */
class RelatedDocumentsLoadTask extends AsyncTask<Void, Void, Void>
{
    final RelatedDocumentsListViewActivity activity;
	
	RelatedDocumentsLoadTask(RelatedDocumentsListViewActivity activity)
	{
		this.activity = activity;
	}
	
	protected Void doInBackground(Void... params)
	{
		return prepareData(params);
	}
	
	protected Void prepareData(Void... params)
	{
		// Always returns null.
		return null;
	}

    protected void onPostExecute(Void result) {
    	refreshList(result);
    }
    
    protected void refreshList(Void result)
    {
    	activity.scanDocuments();
    }
}
