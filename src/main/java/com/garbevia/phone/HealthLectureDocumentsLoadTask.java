/*
 * Does no background work; it only calls loadDocuments on the UI thread once the task completes,
 * deferring the load past the current call.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

class HealthLectureDocumentsLoadTask extends AsyncTask<Void, Void, Void> {
	final HealthLectureDocumentsListViewActivity activity;

	HealthLectureDocumentsLoadTask(
			HealthLectureDocumentsListViewActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.loadDocuments();
	}
}
