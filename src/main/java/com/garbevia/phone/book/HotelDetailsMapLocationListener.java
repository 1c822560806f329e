/*
 * Stores each location fix from the map SDK in the static CoordinateUtil latitude and longitude,
 * which the route listener later reads as the my-location start point.
 */
package com.garbevia.phone.book;

import android.location.Location;
import android.util.Log;

import com.garbevia.phone.application.CoordinateUtil;
import com.baidu.mapapi.LocationListener;

class HotelDetailsMapLocationListener implements LocationListener {

	final HotelDetailsMapActivity activity;

	HotelDetailsMapLocationListener(HotelDetailsMapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLocationChanged(Location location) {

		Log.d("LocationListener", "mLocationListener");
		// A null fix is skipped, so the last known coordinates stay in place.
		if (location != null) {
			CoordinateUtil.latitude = location.getLatitude();
			CoordinateUtil.longitude = location.getLongitude();
		}
	}
}
