/*
 * Opens the city picker for the flight search, choosing departure or arrival by the id of the
 * clicked view and passing title, request code and visitor kind in a bundle.
 */
package com.garbevia.phone.book;

import android.os.Bundle;
import android.view.View;

import com.garbevia.phone.R;
import com.garbevia.phone.util.AppConstants;

/**
 * 
 * 
 *         显示城市选择页
 *         
 */

class FlightCityPickerListener implements View.OnClickListener {
	
	final FlightSearchActivity activity;
	
	FlightCityPickerListener(FlightSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Departure is the default, and only the arrival trigger id switches title and request
		// code, so any other view that has this listener opens the departure picker.
		String pickerOption = "出发城市";
		int activityCode = AppConstants.codeFlightDepartCity;
		if (view.getId() == R.id.flightssearch_arrivecity_trigger) {
			pickerOption = "到达城市";
			activityCode = AppConstants.codeFlightArriveCity;
		}

		Bundle bundle = new Bundle();
		bundle.putCharSequence("title", pickerOption);
		bundle.putInt("requestCode", activityCode);
		// Departure and arrival differ only in title and request code, and both pass
		// cityVisitorFlight as cityVisitor.
		bundle.putInt("cityVisitor", AppConstants.cityVisitorFlight);

		activity.frameGroup.navigateToWithTitleAndBundle(CitySelectActivity.class, pickerOption, bundle);
	}
}
