/*
 * On tap, closes the group detail screen by asking the activity's frame group to go back one step.
 */
package com.garbevia.phone;

import android.view.View;

class PerformanceCloseListener implements View.OnClickListener {

	final PerformanceGroupDetailActivity activity;

	PerformanceCloseListener(PerformanceGroupDetailActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.frameGroup.goBack();

	}
}
