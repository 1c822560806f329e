package com.garbevia.phone;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Writes the picked remittance date into the form as year-month-day, the month counted from 1.
 */
class BankDateSetListener implements DatePickerDialog.OnDateSetListener {

	final WalletRemitregAddActivity activity;

	BankDateSetListener(WalletRemitregAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		activity.year = year;
		activity.month = month;
		activity.day = day;
		activity.remitTimeView.setText(new StringBuilder(String.valueOf(year)).append("-").append(month + 1)
				.append("-").append(day));
	}
}
