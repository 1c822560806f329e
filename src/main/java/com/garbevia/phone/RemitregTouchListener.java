/*
 * Opens the activity's dialog with id 0 whenever the bound view is touched.
 */
package com.garbevia.phone;

import android.view.MotionEvent;
import android.view.View;

class RemitregTouchListener implements View.OnTouchListener {

	final WalletRemitregAddActivity activity;

	RemitregTouchListener(WalletRemitregAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		this.activity.showDialog(0);
		// Returning false leaves the event unconsumed, so the view still handles it normally.
		return false;
	}
}
