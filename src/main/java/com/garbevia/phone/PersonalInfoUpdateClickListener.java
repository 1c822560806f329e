/*
 * On tap, starts a new save task with the single "update" argument, which submits the form and
 * reports the reply as a toast.
 */
package com.garbevia.phone;

import android.view.View;

class PersonalInfoUpdateClickListener implements View.OnClickListener {

	final PersonalInfoEditActivity activity;

	PersonalInfoUpdateClickListener(PersonalInfoEditActivity activity) {

		this.activity = activity;

	}

	@Override
	public void onClick(View v) {

		new PersonalInfoSaveTask(this.activity).execute("update");

	}

}
