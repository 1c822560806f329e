/*
 * Handles a date cell tap: it casts the cell view's tag to Calendar, passes that to the dialog's
 * listener when one is set, and hides the dialog either way.
 */
package com.garbevia.phone.component;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import java.util.Calendar;

class CalendarDialogItemClickListener implements OnItemClickListener {
	final CalendarDialog dialog;

	CalendarDialogItemClickListener(CalendarDialog dialog) {
		this.dialog = dialog;
	}

	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		Calendar calendar = (Calendar) view.getTag();
		if (dialog.dateListener != null)
			dialog.dateListener.onDateSelected(calendar);
		dialog.hide();
	}
}
