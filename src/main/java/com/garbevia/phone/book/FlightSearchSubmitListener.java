/*
 * Collects the flight search inputs from the activity and opens the flight list page with them.
 */
package com.garbevia.phone.book;

import android.os.Bundle;
import android.view.View;

/**
 * 
 * 
 *         显示符合条件的机票
 *         
 */

class FlightSearchSubmitListener implements View.OnClickListener {
	
	final FlightSearchActivity activity;
	
	FlightSearchSubmitListener(FlightSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Bundle bundle = new Bundle();
		bundle.putString("city1", activity.leaveCityView.getText().toString());
		bundle.putString("city2", activity.arriveCityView.getText().toString());
		// The departure date is sent as epoch milliseconds, and the seat choice as the index last
		// confirmed in the seat popup.
		bundle.putLong("date1", activity.leaveDate.getTimeInMillis());

		bundle.putInt("seatType", activity.seatIndex);
		activity.frameGroup.navigateToWithTitleAndBundle(FlightListActivity.class, "航班列表", bundle);
	}
}
