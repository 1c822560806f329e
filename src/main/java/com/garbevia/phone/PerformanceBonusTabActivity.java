/*
 * Bare activity that only runs the platform onCreate and sets no layout.
 */
package com.garbevia.phone;

import android.app.Activity;
import android.os.Bundle;

public class PerformanceBonusTabActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
