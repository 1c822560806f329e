/*
 * Stand-in for the old Baidu map SDK (com.baidu.mapapi 1.x), which no registry serves: a transit
 * plan; here it holds the one route from the start point to the end point.
 */
package com.baidu.mapapi;

public class MKTransitRoutePlan {

    final MKRoute route;

    MKTransitRoutePlan(MKRoute route) {
        this.route = route;
    }
}
