/*
 * Stores the latitude and longitude of a non-null location fix in CoordinateUtil, then unregisters
 * the frame's location listener and stops the map manager.
 */
package com.garbevia.phone;

import android.location.Location;
import android.util.Log;

import com.garbevia.phone.application.CoordinateUtil;
import com.baidu.mapapi.LocationListener;

class LocationUpdateListener implements LocationListener {
	final FrameActivityGroup group;

	LocationUpdateListener(FrameActivityGroup group) {
		this.group = group;
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.d("LocationListener", "mLocationListener");
		if (location != null) {
			CoordinateUtil.latitude = location.getLatitude();
			CoordinateUtil.longitude = location.getLongitude();
			this.group.mapManager.getLocationManager().removeUpdates(this.group.locationListener);
			this.group.mapManager.stop();
		}
	}
}
