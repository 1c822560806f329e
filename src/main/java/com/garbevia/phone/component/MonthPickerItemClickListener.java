/*
 * Handles a month cell tap: the cell view's tag becomes a String, the month listener gets it when
 * set, and the dialog hides either way.
 */
package com.garbevia.phone.component;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class MonthPickerItemClickListener implements OnItemClickListener {
	final MonthPickerDialog dialog;

	MonthPickerItemClickListener(MonthPickerDialog dialog) {
		this.dialog = dialog;
	}

	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		String month = view.getTag().toString();
		if (dialog.monthListener != null)
			dialog.monthListener.onMonthSelected(month);
		dialog.hide();
	}
}
