package com.garbevia.phone.book;

import android.view.View;

import com.garbevia.phone.FrameActivityGroup;

class HotelDetailsMapCloseListener implements View.OnClickListener {

	final HotelDetailsMapActivity activity;

	HotelDetailsMapCloseListener(HotelDetailsMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Goes back through the shared FrameActivityGroup instance rather than through this
		// activity, leaving the choice of the previous page to the group.
		FrameActivityGroup.getInstance().goBack();
	}
}
