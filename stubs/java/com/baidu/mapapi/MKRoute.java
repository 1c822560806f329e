/*
 * Stand-in for the old Baidu map SDK (com.baidu.mapapi 1.x), which no registry serves: one route,
 * the points it passes in order (here the start and end points of the search).
 */
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

public class MKRoute {

    final List<GeoPoint> points = new ArrayList<GeoPoint>();

    MKRoute(GeoPoint start, GeoPoint end) {
        points.add(start);
        points.add(end);
    }
}
