/*
 * Skips the guide: sets the show-feature flag to 0, opens LoginActivity and finishes the guide so
 * Back does not return to it.
 */
package com.garbevia.phone;

import android.content.Intent;
import android.view.View;

import com.garbevia.phone.application.ZkbrApplication;

class GuideSkipListener implements View.OnClickListener {
	final GuideActivity activity;
	
	GuideSkipListener(GuideActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		ZkbrApplication.setShowFeatureFlag(0);
		Intent intent = new Intent(activity.context, LoginActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
