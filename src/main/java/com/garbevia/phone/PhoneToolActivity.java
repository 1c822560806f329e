package com.garbevia.phone;

import android.content.Context;

import com.garbevia.phone.util.ShakeDetector;

/**
 * 手机工具
 */
public class PhoneToolActivity extends BaseActivity {

	Context activityContext = null;

	ShakeDetector toolHelper = null;

	@Override
	protected void initViews() {
		setContentView(R.layout.phone_tool);
		
		activityContext = this;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A detector is created on resume when none is active and released in onStop.
		if (toolHelper == null) {
			toolHelper = new ShakeDetector(activityContext);
		}
	}
	
	@Override
	protected void onStop() {
		toolHelper.unregister();
		toolHelper = null;
		super.onStop();
	}

}
