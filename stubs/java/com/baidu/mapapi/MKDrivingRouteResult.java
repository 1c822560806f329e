/*
 * Stand-in for the old Baidu map SDK (com.baidu.mapapi 1.x), which no registry serves: the answer
 * to a driving search, its start node and its plans.
 */
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

public class MKDrivingRouteResult {

    private final MKPlanNode start;

    private final List<MKRoutePlan> plans = new ArrayList<MKRoutePlan>();

    MKDrivingRouteResult(MKPlanNode start, MKRoutePlan plan) {
        this.start = start;
        plans.add(plan);
    }

    public MKPlanNode getStart() {
        return start;
    }

    public MKRoutePlan getPlan(int index) {
        return plans.get(index);
    }
}
