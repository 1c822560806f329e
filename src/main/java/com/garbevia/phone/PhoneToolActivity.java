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
		// A new detector is created on every resume and released in onStop.
		toolHelper = new ShakeDetector(activityContext);
	}
	
	@Override
	protected void onStop() {
		toolHelper.unregister();
		super.onStop();
	}

}
