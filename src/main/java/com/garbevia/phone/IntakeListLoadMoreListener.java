/*
 * Bumps the activity's pageIndex, then starts a fresh IntakeListLoadTask, since an AsyncTask
 * instance executes only once.
 */
package com.garbevia.phone;

import android.view.View;

class IntakeListLoadMoreListener implements View.OnClickListener {
	final IntakeListActivity activity;
	
	IntakeListLoadMoreListener(IntakeListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		activity.pageIndex++;
		new IntakeListLoadTask(activity).execute();
	}
}
