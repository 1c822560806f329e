/*
 * Stand-in for the old Baidu map SDK (com.baidu.mapapi 1.x), which no registry serves.
 */
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
