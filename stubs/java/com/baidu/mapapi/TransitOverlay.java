/*
 * Stand-in for the old Baidu map SDK (com.baidu.mapapi 1.x), which no registry serves: the overlay
 * of a transit plan. It keeps the plan it is given and draws the plan's route as a line.
 */
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;

public class TransitOverlay extends Overlay {

    final Activity activity;

    final MapView mapView;

    MKTransitRoutePlan plan;

    public TransitOverlay(Activity activity, MapView mapView) {
        this.activity = activity;
        this.mapView = mapView;
    }

    public void setData(MKTransitRoutePlan plan) {
        this.plan = plan;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (!shadow && plan != null && plan.route != null) {
            RouteLine.draw(canvas, mapView, plan.route, 0xCC33AA55);
        }
    }
}
