/*
 * Stand-in for the old Baidu map SDK (com.baidu.mapapi 1.x), which no registry serves: a driving
 * or walking plan, made of routes.
 */
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

public class MKRoutePlan {

    private final List<MKRoute> routes = new ArrayList<MKRoute>();

    MKRoutePlan(MKRoute route) {
        routes.add(route);
    }

    public MKRoute getRoute(int index) {
        return routes.get(index);
    }
}
