/*
 * Starts a LatestSalaryLoadTask with "newBonusDetail", the argument that makes that task call
 * requestNewBonusDetail.
 */
package com.garbevia.phone;

import android.view.View;

class LatestSalaryClickListener implements View.OnClickListener {
	final LatestSalaryActivity activity;
	
	LatestSalaryClickListener(LatestSalaryActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		new LatestSalaryLoadTask(activity).execute("newBonusDetail");
	}
}
