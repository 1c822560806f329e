/*
 * Closes the paper-type popup on click without touching paperIndex or the paper type already
 * shown.
 */
package com.garbevia.phone.book;

import android.view.View;

class AddPassengerCancelListener implements View.OnClickListener {

	final AddPassengerActivity activity;

	AddPassengerCancelListener(AddPassengerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 关闭证件列表页面
		activity.paperPopup.dismiss();
	}
	
}
