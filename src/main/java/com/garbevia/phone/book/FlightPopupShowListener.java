package com.garbevia.phone.book;

import android.view.Gravity;
import android.view.View;

/**
 * 
 * 
 *         显示类型选择
 *
 */
class FlightPopupShowListener implements View.OnClickListener {
	
	final FlightSearchActivity activity;
	
	FlightPopupShowListener(FlightSearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// Shows the seat-type popup anchored to the bottom of the activity's root view with no
		// offset; the popup's list and its checked row stay as they were.
		activity.seatPopup.showAtLocation(activity.getRootView(), Gravity.BOTTOM, 0, 0);
	}
}
