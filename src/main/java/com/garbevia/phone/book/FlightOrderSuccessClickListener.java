package com.garbevia.phone.book;

import android.view.View;

/**
 * 
 * 
 *         点击继续预定，返回预订页面
 *         
 */

class FlightOrderSuccessClickListener implements View.OnClickListener {
	
	final FlightOrderSuccessActivity activity;
	
	FlightOrderSuccessClickListener(FlightOrderSuccessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// History is cleared first, so the search page opened next starts a fresh navigation stack
		// and does not lead back to the finished order.
		activity.frameGroup.clearHistory();
		activity.frameGroup.navigateToPage(FlightSearchActivity.class, "机票预订", true, true);
	}
}
