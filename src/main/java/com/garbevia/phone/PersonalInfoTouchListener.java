/*
 * Any touch event on the attached view opens the activity's managed dialog with id 0; returning
 * false lets the view handle the touch as well.
 */
package com.garbevia.phone;

import android.view.MotionEvent;
import android.view.View;

class PersonalInfoTouchListener implements View.OnTouchListener {

	final PersonalInfoEditActivity activity;

	PersonalInfoTouchListener(PersonalInfoEditActivity activity) {

		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		activity.showDialog(0);

		return false;
	}

}
