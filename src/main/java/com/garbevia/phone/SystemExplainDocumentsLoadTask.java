/*
 * Does no background work, then calls activity.loadExplainFiles on the UI thread. The file list
 * therefore loads only after the task runs, not while the caller is still executing.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

class SystemExplainDocumentsLoadTask extends AsyncTask {

	final SystemExplainDocumentsListViewActivity activity;

	SystemExplainDocumentsLoadTask(SystemExplainDocumentsListViewActivity activity) {
		this.activity = activity;
	}

	protected Void loadData(Void... params) {	
		return null; 
	}

	protected void refresh(Void result) {
		activity.loadExplainFiles();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadData((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		refresh((Void)result);
	}
}
