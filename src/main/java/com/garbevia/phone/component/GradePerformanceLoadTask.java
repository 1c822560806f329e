/*
 * Loads grade performance data. The progress layout is shown and brought to front first.
 * requestGradePerformance then runs off the UI thread, and its result is stored in the layout's
 * jsonData. After that, parseData runs on the UI thread and the progress layout is hidden again.
 */
package com.garbevia.phone.component;

import android.os.AsyncTask;
import android.view.View;

class GradePerformanceLoadTask extends AsyncTask<Void, Void, Void> {

	final GradePerformanceLayout layout;

	GradePerformanceLoadTask(GradePerformanceLayout layout) {
		this.layout = layout;
	}

	@Override
	protected void onPreExecute() {
		layout.progressLayout.setVisibility(View.VISIBLE);
		layout.progressLayout.bringToFront();
	}

	protected Void fetchData(Void... params) {
		this.layout.jsonData = this.layout.requestGradePerformance();
		return null;
	}

	protected void onDataLoaded(Void v) {
		super.onPostExecute(v);
		this.layout.parseData();

		// 隐藏ProgressDialog
		layout.progressLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	protected Void doInBackground(Void... params) {
		return fetchData(params);
	}

	@Override
	protected void onPostExecute(Void v) {
		onDataLoaded(v);
	}
}
