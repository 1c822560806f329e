/*
 * Forwards clicks on the flight date field to the search activity's showDatePicker, whichever view
 * was clicked.
 */
package com.garbevia.phone.book;

import android.view.View;

class FlightDateClickListener implements View.OnClickListener {
	
	final FlightSearchActivity activity;
	
	FlightDateClickListener(FlightSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.showDatePicker();
	}
}
