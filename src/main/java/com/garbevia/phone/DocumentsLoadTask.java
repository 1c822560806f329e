/*
 * Runs an empty background step and then, on the UI thread, has the activity load its documents,
 * so loadDocuments runs only after the task completes.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

class DocumentsLoadTask extends AsyncTask<Void, Void, Void>
{
	final ProductsDocumentsListViewActivity activity;
	
	DocumentsLoadTask(ProductsDocumentsListViewActivity activity)
	{
		this.activity = activity;
	}
	protected Void doInBackground(Void... params)
	{
		return prepareData(params);
	}
	
	protected Void prepareData(Void... params)
	{
		// Does no work, so the result is always null and onPostExecute always receives null.
		return null;
	}
	
    protected void onPostExecute(Void result) {
    	
    	refreshList(result);
    }
    
    protected void refreshList(Void result)
    {
    	activity.loadDocuments();
    }
}
