/*
 * Moves the calendar one month back for the descend arrow and one month forward for any other
 * view, then refills the adapter and title and rechecks the back arrow.
 */
package com.garbevia.phone.component;

import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;

import com.garbevia.phone.R;

class CalendarDialogNavListener implements OnClickListener {
	final CalendarDialog dialog;

	CalendarDialogNavListener(CalendarDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View view) {
		int increate = 1;
		if (view.getId() == R.id.calendar_descend_month)
			increate = -1;
		dialog.month += increate;

		// 降一年
		if (dialog.month < 0) {
			dialog.month = 11;
			dialog.year--;
		}

		// 上升一年
		if (dialog.month > 11) {
			dialog.month = 0;
			dialog.year++;
		}

		// 填充数据
		dialog.adapter.fillDates(dialog.year, dialog.month);
		dialog.adapter.notifyDataSetChanged();
		dialog.titleView.setText(Html.fromHtml("<b>" + dialog.year + "</b>年<b>"
				+ (dialog.month + 1) + "</b>月"));

		dialog.updateNavState();
	}
}
