package com.garbevia.phone.book;

import android.view.View;

/**
 * 
 * 
 *         确定显示订单类型
 *
 */
class FlightPopupConfirmListener implements View.OnClickListener {
	
	final FlightSearchActivity activity;
	
	FlightPopupConfirmListener(FlightSearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// ListView returns INVALID_POSITION (-1) when nothing is checked; the value is stored
		// unchanged in seatIndex, which the search submit later sends as seatType.
		int typeIndex = activity.seatList.getCheckedItemPosition();
		activity.seatIndex = typeIndex;
		activity.showSeatType(typeIndex);
		activity.seatPopup.dismiss();
	}

}
