/*
 * Stand-in for the old Baidu map SDK (com.baidu.mapapi 1.x), which no registry serves: the map
 * manager. The key is not checked with any server; location comes from the device's own
 * LocationManager (see MKLocationManager).
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    private final MKLocationManager locationManager;

    public BMapManager(Context context) {
        locationManager = new MKLocationManager(context);
    }

    public boolean init(String key, MKGeneralListener listener) {
        return true;
    }

    public boolean start() {
        locationManager.started = true;
        return true;
    }

    public boolean stop() {
        locationManager.started = false;
        return true;
    }

    public void destroy() {
        stop();
    }

    public MKLocationManager getLocationManager() {
        return locationManager;
    }
}
