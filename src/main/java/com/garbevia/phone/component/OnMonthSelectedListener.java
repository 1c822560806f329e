/*
 * MonthPickerDialog calls this with the tapped month cell's tag as text.
 */
package com.garbevia.phone.component;

public interface OnMonthSelectedListener {

	void onMonthSelected(String month);
}
