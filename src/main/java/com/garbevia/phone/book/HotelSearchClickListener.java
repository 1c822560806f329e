package com.garbevia.phone.book;

import android.view.View;

class HotelSearchClickListener implements View.OnClickListener {
	
	final HotelSearchActivity activity;
	
	HotelSearchClickListener(HotelSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// All handling lives in handleClick, which receives the clicked view.
		activity.showDatePicker(view);
	}
}
