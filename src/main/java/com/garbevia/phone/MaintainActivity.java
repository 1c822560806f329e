package com.garbevia.phone;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Shown at start-up instead of the app while the lock file holds "1".
 */
public class MaintainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintain);
	}
}
