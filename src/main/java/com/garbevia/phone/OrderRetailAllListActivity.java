/*
 * Shows the all-orders list layout only; it loads no data and has no logic.
 */
package com.garbevia.phone;

import android.app.Activity;
import android.os.Bundle;

public class OrderRetailAllListActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderall_list_layout);
	}
	
}
