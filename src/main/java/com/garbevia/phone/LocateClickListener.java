/*
 * Asks the activity to locate the device, then centres the map on the last known location if there
 * is one.
 */
package com.garbevia.phone;

import android.view.View;

import com.baidu.mapapi.GeoPoint;

class LocateClickListener implements View.OnClickListener {

	final StoreMapActivity activity;

	LocateClickListener(StoreMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.locateDevice();
		// If lastLocation is still null, for example before any fix, the map is left where it is.
		if (activity.lastLocation != null) {
			double latitude = activity.lastLocation.getLatitude();
			double longitude = activity.lastLocation.getLongitude();
			// GeoPoint takes microdegrees, so a latitude of 39.9 becomes 39900000.
			GeoPoint p = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
			activity.mapController.setCenter(p);
		}
	}

}
