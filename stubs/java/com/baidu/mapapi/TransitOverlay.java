/*
 * Stand-in for the old Baidu map SDK (com.baidu.mapapi 1.x), which no registry serves: the overlay
 * of a transit plan. It keeps the plan's route as a route overlay does (the map is not drawn).
 */
package com.baidu.mapapi;

import android.app.Activity;

public class TransitOverlay extends RouteOverlay {

    public TransitOverlay(Activity activity, MapView mapView) {
        super(activity, mapView);
    }

    public void setData(MKTransitRoutePlan plan) {
        setData(plan == null ? null : plan.route);
    }
}
