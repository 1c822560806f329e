/*
 * CalendarDialog calls this with the tapped cell's Calendar, then hides itself.
 */
package com.garbevia.phone.component;

import java.util.Calendar;

public interface OnDateSelectedListener {

	void onDateSelected(Calendar calendar);
}
