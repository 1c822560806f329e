/*
 * Copies the picked date into the activity's birth fields and refreshes the birthday text. The
 * month is stored as DatePicker gives it, counting from 0 for January.
 */
package com.garbevia.phone;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class PersonalInfoDateListener implements DatePickerDialog.OnDateSetListener {

	final PersonalInfoEditActivity activity;

	PersonalInfoDateListener(PersonalInfoEditActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {

		activity.birthYear = year;

		activity.birthMonth = month;

		activity.birthDay = day;

		activity.updateBirthdayText();
	}

}
