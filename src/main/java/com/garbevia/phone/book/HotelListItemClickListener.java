/*
 * Opens the detail page for a tapped hotel, passing its HotelId and the search's check-in and
 * check-out dates as epoch milliseconds.
 */
package com.garbevia.phone.book;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class HotelListItemClickListener implements AdapterView.OnItemClickListener {

	final HotelListActivity activity;

	HotelListItemClickListener(HotelListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long str) {
		
		// The row comes from the adapter's map at the clicked position; HotelId must be present,
		// because toString is called on it.
		Map<String, Object> buff = activity.hotelAdapter.getMapItem(index);
		
		Bundle bundle = new Bundle();
		bundle.putString("id", buff.get("HotelId").toString());
		bundle.putLong("date1", activity.checkInDate.getTimeInMillis());
		bundle.putLong("date2", activity.checkOutDate.getTimeInMillis());

		activity.frameGroup.navigateToWithBundle(HotelDetailActivity.class, bundle);
	}

}
