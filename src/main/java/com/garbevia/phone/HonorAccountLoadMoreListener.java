/*
 * Requests the next page of records by incrementing the activity's pageIndex and starting a new
 * HonorAccountLoadTask, since an AsyncTask runs once.
 */
package com.garbevia.phone;

import android.view.View;

class HonorAccountLoadMoreListener implements View.OnClickListener {
	final HonorAccountRecordsActivity activity;
	
	HonorAccountLoadMoreListener(HonorAccountRecordsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		activity.pageIndex++;
		new HonorAccountLoadTask(activity).execute();
	}
}
