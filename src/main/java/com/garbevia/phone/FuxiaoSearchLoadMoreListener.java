/*
 * Loads the next page by bumping the activity's pageIndex before starting a fresh
 * FuxiaoSearchLoadTask, since an AsyncTask instance runs only once.
 */
package com.garbevia.phone;

import android.view.View;

class FuxiaoSearchLoadMoreListener implements View.OnClickListener {
	final FuxiaoSearchActivity activity;
	
	FuxiaoSearchLoadMoreListener(FuxiaoSearchActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		activity.pageIndex++;
		new FuxiaoSearchLoadTask(activity).execute(); 
	}
}
