/*
 * Loads the next page of group history: pageIndex is raised before a fresh load task starts, and
 * since an AsyncTask can run only once, each click builds its own task.
 */
package com.garbevia.phone.component;

import android.view.View;

class PerformanceGroupRefreshListener implements View.OnClickListener {
	final PerformanceGroupLayout layout;

	PerformanceGroupRefreshListener(PerformanceGroupLayout layout){
		this.layout = layout;
	}

	@Override
	public void onClick(View view) {
		layout.pageIndex++;
		PerformanceGroupLoadTask performanceGroupLoadTask = new PerformanceGroupLoadTask(layout);
		performanceGroupLoadTask.execute();
	}
}
