package com.garbevia.phone.book;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * Opens the detail page for a tapped flight, putting the search cities and the row's departure
 * time, arrival time and flight number into a bundle.
 */
class FlightListItemClickListener implements AdapterView.OnItemClickListener {

	final FlightListActivity activity;

	FlightListItemClickListener(FlightListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long arg3) {

		activity.frameGroup.getStringExtra("isFromHomePage").equals("1");
		// The row map is read from activity.results at the clicked position; each of the three
		// keys read below must hold a non-null value, because toString is called on it.
		Map<String, Object> flightItem = (Map<String, Object>) activity.results.get(index);

		Bundle bundle = new Bundle();
		bundle.putString("city1", activity.departCity);
		bundle.putString("city2", activity.arriveCity);
		bundle.putString("date1", flightItem.get("DepartTimeVal").toString());
		bundle.putString("date2", flightItem.get("ArriveTimeVal").toString());
		bundle.putString("flightNo", flightItem.get("FlightNumber").toString());

		// The flight number is also used as the page title.
		activity.frameGroup.navigateToWithTitleAndBundle(FlightInfoActivity.class, flightItem.get("FlightNumber").toString(), bundle);
	}
}
