/*
 * Shows the order-add layout only, with no logic or data of its own.
 */
package com.garbevia.phone;

import android.app.Activity;
import android.os.Bundle;

public class OrderAddActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.orderadd_layout);
	}
	
}
