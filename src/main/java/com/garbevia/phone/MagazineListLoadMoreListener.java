/*
 * Increments the activity's pageIndex and starts a new MagazineListLoadTask, since each AsyncTask
 * instance can execute only once.
 */
package com.garbevia.phone;

import android.view.View;

class MagazineListLoadMoreListener implements View.OnClickListener {
	final MagazineListActivity activity;

	MagazineListLoadMoreListener(MagazineListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.pageIndex++;
		new MagazineListLoadTask(activity).execute();
	}
}
