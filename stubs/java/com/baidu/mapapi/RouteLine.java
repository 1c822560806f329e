/*
 * Stand-in for the old Baidu map SDK (com.baidu.mapapi 1.x), which no registry serves: not an SDK
 * class; the line drawing shared by RouteOverlay and TransitOverlay.
 */
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

final class RouteLine {

    private RouteLine() {
    }

    static void draw(Canvas canvas, MapView mapView, MKRoute route, int color) {
        Path path = new Path();
        Point pixel = new Point();
        boolean first = true;
        for (GeoPoint point : route.points) {
            if (point == null) {
                continue;
            }
            mapView.project(point, pixel);
            if (first) {
                path.moveTo(pixel.x, pixel.y);
                first = false;
            } else {
                path.lineTo(pixel.x, pixel.y);
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6 * mapView.getResources().getDisplayMetrics().density);
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
