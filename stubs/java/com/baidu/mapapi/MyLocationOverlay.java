/*
 * Stand-in for the old Baidu map SDK (com.baidu.mapapi 1.x), which no registry serves: the "my
 * location" overlay. It draws nothing (the app places its own location marker), so enabling
 * my-location or the compass changes nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class MyLocationOverlay extends Overlay {

    public MyLocationOverlay(Context context, MapView mapView) {
    }

    public boolean enableMyLocation() {
        return true;
    }

    public void disableMyLocation() {
    }

    public boolean enableCompass() {
        return true;
    }

    public void disableCompass() {
    }
}
