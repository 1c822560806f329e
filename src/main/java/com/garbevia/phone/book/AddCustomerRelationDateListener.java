/*
 * Copies the date chosen in the birthday dialog into the activity's year, month and day fields,
 * then has the activity redraw the birthday view.
 */
package com.garbevia.phone.book;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class AddCustomerRelationDateListener implements
		DatePickerDialog.OnDateSetListener {

	final AddCustomerRelationActivity activity;

	AddCustomerRelationDateListener(AddCustomerRelationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {

		// 取得用户选择的日期，并显示
		activity.year = year;
		// Stored as DatePicker passes it, counting January as 0.
		activity.month = month;
		activity.day = day;
		activity.updateBirthdayView();
	}
	
}
