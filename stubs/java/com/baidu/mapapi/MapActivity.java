/*
 * Stand-in for the old Baidu map SDK (com.baidu.mapapi 1.x), which no registry serves: the base of
 * an activity that shows a MapView. initMapActivity only keeps the manager; the map views need
 * nothing more from it.
 */
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    BMapManager mapManager;

    public boolean initMapActivity(BMapManager manager) {
        mapManager = manager;
        return manager != null;
    }

    protected abstract boolean isRouteDisplayed();
}
