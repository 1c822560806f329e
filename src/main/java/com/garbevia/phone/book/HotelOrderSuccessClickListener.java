package com.garbevia.phone.book;

import android.view.View;

/**
 * 
 * 
 *         点击继续预定，返回预订页面
 *         
 */

class HotelOrderSuccessClickListener implements View.OnClickListener {
	
	final HotelOrderSuccessActivity activity;
	
	HotelOrderSuccessClickListener(HotelOrderSuccessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// History is cleared before navigating, so the hotel search page starts a fresh stack and
		// does not lead back to the finished order.
		activity.frameGroup.clearHistory();
		activity.frameGroup.navigateToPage(HotelSearchActivity.class, "酒店预定", true, true);
	}
}
