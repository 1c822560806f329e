/*
 * Stand-in for the old Baidu map SDK (com.baidu.mapapi 1.x), which no registry serves: the overlay
 * of a driving or walking route. It keeps the route it is given (the map is not drawn).
 */
package com.baidu.mapapi;

import android.app.Activity;

public class RouteOverlay extends Overlay {

    MKRoute route;

    public RouteOverlay(Activity activity, MapView mapView) {
    }

    public void setData(MKRoute route) {
        this.route = route;
    }
}
