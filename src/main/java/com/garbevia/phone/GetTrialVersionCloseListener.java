/*
 * Closes the trial-version screen by finishing its activity when the bound view is clicked.
 */
package com.garbevia.phone;

import android.view.View;

class GetTrialVersionCloseListener implements View.OnClickListener {
	final GetTrialVersionActivity activity;
	
	GetTrialVersionCloseListener(GetTrialVersionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		activity.finish();
	}
}
