package com.garbevia.phone.book;

import android.view.View;

class HotelOrderPickerCancelListener implements View.OnClickListener {

	final HotelOrderActivity activity;

	HotelOrderPickerCancelListener(HotelOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Closes the arrival-time popup without calling selectArriveTime, so the earlier choice
		// stays.
		activity.arriveTimePopup.dismiss();
	}
}
