/*
 * Fetches the grade-performance response in the background into the activity's responseJson field,
 * then calls parseResponse on the UI thread, so parsing runs only after the field is assigned.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

class GradePerformanceLoadTask extends AsyncTask<Void, Void, Void> {
	final GradePerformanceActivity activity;
	
	GradePerformanceLoadTask(GradePerformanceActivity activity){
		this.activity = activity;
	}
	
	@Override
	protected Void doInBackground(Void... arg0) {
		activity.responseJson = activity.requestGradePerformance();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		activity.parseResponse();
	}

	@Override
	protected void onPreExecute() {
		
	}
}
