/*
 * Each click starts a new PlaceOrderTask for the activity, so repeated clicks start separate
 * tasks.
 */
package com.garbevia.phone;

import android.view.View;

class SubmitOrderClickListener implements View.OnClickListener {

	final AddOrderActivity activity;

	SubmitOrderClickListener(AddOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new PlaceOrderTask(this.activity).execute(new Void[0]);
	}
}
