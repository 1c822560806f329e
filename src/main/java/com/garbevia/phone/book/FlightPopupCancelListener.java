package com.garbevia.phone.book;

import android.view.View;

/**
 * 
 * 
 *         关闭类型选择
 *
 */
class FlightPopupCancelListener implements View.OnClickListener {
	
	final FlightSearchActivity activity;
	
	FlightPopupCancelListener(FlightSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Closes the seat-type popup without changing seatIndex, so the earlier choice stays in
		// effect.
		activity.seatPopup.dismiss();
	}
}
