/*
 * Opens the activity's dialog with id 1 on every touch event, both down and up, and returns false
 * so the view still handles the event.
 */
package com.garbevia.phone.book;

import android.view.MotionEvent;
import android.view.View;

class AddCustomerRelationTouchListener implements View.OnTouchListener {

	final AddCustomerRelationActivity activity;

	AddCustomerRelationTouchListener(AddCustomerRelationActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 显示出生年月对话框
		activity.showDialog(1);
		return false;
	}
	
}
