/*
 * Moves the picker one year back for the descend arrow and one year forward otherwise. The month
 * is unchanged and goes with the new year to fillMonths, then the title and back arrow are
 * refreshed.
 */
package com.garbevia.phone.component;

import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;

import com.garbevia.phone.R;

class MonthPickerNavListener implements OnClickListener {
	final MonthPickerDialog dialog;

	MonthPickerNavListener(MonthPickerDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View view) {
		int increate = 1;
		if (view.getId() == R.id.calendar_descend_month)
			increate = -1;
		dialog.year += increate;

		// 填充数据
		dialog.adapter.fillMonths(dialog.year, dialog.month);
		dialog.adapter.notifyDataSetChanged();
		dialog.titleView.setText(Html.fromHtml("<b>" + dialog.year + "</b>年"));

		dialog.updateNavState();
	}
}
