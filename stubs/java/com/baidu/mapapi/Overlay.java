/*
 * Stand-in for the old Baidu map SDK (com.baidu.mapapi 1.x), which no registry serves: the base
 * of everything kept in MapView.getOverlays(). Nothing is drawn (the map is not rendered); the map
 * view offers a tap to the overlays from the top one down.
 */
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /** A tap at view pixel (x, y); true when this overlay took it. */
    boolean tapAt(float x, float y, MapView mapView) {
        return false;
    }
}
