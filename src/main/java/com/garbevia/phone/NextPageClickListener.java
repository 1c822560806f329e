/*
 * Advances the activity's page index by one and reruns the request named by taskAction, so the
 * following page is fetched.
 */
package com.garbevia.phone;

import android.view.View;

class NextPageClickListener implements View.OnClickListener
{
	final ProductListActivity activity;
	
	NextPageClickListener(ProductListActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v) 
	{
		activity.pageIndex = activity.pageIndex + 1;
		
		new ProductListAsyncTask(activity).execute(activity.taskAction);				
	}
}
