/*
 * Shows the receiving-address maintenance layout. It has no behaviour of its own.
 */
package com.garbevia.phone;

import android.app.Activity;
import android.os.Bundle;

public class ReceivingAddressMaintainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receivingaddressmaintain_layout);
	}
}
