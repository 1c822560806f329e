/*
 * Stand-in for the old Baidu map SDK (com.baidu.mapapi 1.x), which no registry serves: the "my
 * location" overlay. It keeps its context, its map view and whether my-location and the compass
 * are enabled; it draws nothing (the app places its own location marker).
 */
package com.baidu.mapapi;

import android.content.Context;

public class MyLocationOverlay extends Overlay {

    final Context context;

    final MapView mapView;

    boolean myLocationEnabled;

    boolean compassEnabled;

    public MyLocationOverlay(Context context, MapView mapView) {
        this.context = context;
        this.mapView = mapView;
    }

    public boolean enableMyLocation() {
        myLocationEnabled = true;
        return true;
    }

    public void disableMyLocation() {
        myLocationEnabled = false;
    }

    public boolean enableCompass() {
        compassEnabled = true;
        return true;
    }

    public void disableCompass() {
        compassEnabled = false;
    }
}
