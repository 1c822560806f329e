package com.garbevia.phone.book;

import android.view.View;

class HotelListMoreListener implements View.OnClickListener {

	final HotelListActivity activity;

	HotelListMoreListener(HotelListActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View view) {

		// The next page is requested only while noMoreData is false, and the page number is
		// incremented first.
		if (!activity.noMoreData) {
			activity.pageIndex = activity.pageIndex + 1;
			new HotelListTask(activity).execute();
		}

	}
}
