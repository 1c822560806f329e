/*
 * Forwards location fixes to the store map: a non-null fix is copied into CoordinateUtil's static
 * latitude and longitude and then shown as the user's position, and a null fix is ignored.
 */
package com.garbevia.phone;

import android.location.Location;

import com.garbevia.phone.application.CoordinateUtil;
import com.baidu.mapapi.LocationListener;

class StoreMapLocationListener implements LocationListener {
  final StoreMapActivity activity;

  StoreMapLocationListener(StoreMapActivity storeMapActivity) {
    this.activity = storeMapActivity;
  }

  @Override
  public void onLocationChanged(Location location) {
    if (location != null) {
      CoordinateUtil.latitude = location.getLatitude();
      CoordinateUtil.longitude = location.getLongitude();
      this.activity.showMyLocation(location);
    }
  }
}
