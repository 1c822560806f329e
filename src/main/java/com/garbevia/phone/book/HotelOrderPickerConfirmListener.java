package com.garbevia.phone.book;

import android.view.View;

class HotelOrderPickerConfirmListener implements View.OnClickListener {

	final HotelOrderActivity activity;

	HotelOrderPickerConfirmListener(HotelOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {

		// getCheckedItemPosition gives -1 when no row is checked, and that value reaches
		// selectArriveTime unchanged before the popup closes.
		int selection = activity.popupList.getCheckedItemPosition();
		activity.selectArriveTime(selection);
		activity.arriveTimePopup.dismiss();
	}
}
