/*
 * Submits a chart record off the UI thread through the activity's submitRecord and reports the
 * outcome as a toast; doInBackground and onPostExecute only forward to loadInBackground and
 * handleResult.
 */
package com.garbevia.phone.book;

import android.os.AsyncTask;
import android.widget.Toast;

class AddChartRecordTask extends AsyncTask<Void, String, String> {

	final AddChartRecordActivity activity;

	AddChartRecordTask(AddChartRecordActivity activity) {
		this.activity = activity;
	}

	protected String loadInBackground(Void... params) {
		return activity.submitRecord();
	}

	protected void handleResult(String result) {
		super.onPostExecute(result);
		// Only the reply "ok", in any letter case, counts as success; any other reply is shown
		// word for word as the toast text.
		if ("ok".equalsIgnoreCase(result)) {
			Toast.makeText(activity.appContext, "添加成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity.appContext, result, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		return loadInBackground(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}
}
