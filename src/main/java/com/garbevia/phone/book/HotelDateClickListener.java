package com.garbevia.phone.book;

import android.view.View;

class HotelDateClickListener implements View.OnClickListener {
	
	final HotelSearchActivity activity;
	
	HotelDateClickListener(HotelSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// showDatePicker tells check-in from check-out by the clicked view.
		activity.showDatePicker(view);
	}
}
