/*
 * Stand-in for the old Baidu map SDK (com.baidu.mapapi 1.x), which no registry serves: the answer
 * to a transit search, its start node and its plans.
 */
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

public class MKTransitRouteResult {

    private final MKPlanNode start;

    private final List<MKTransitRoutePlan> plans = new ArrayList<MKTransitRoutePlan>();

    MKTransitRouteResult(MKPlanNode start, MKTransitRoutePlan plan) {
        this.start = start;
        plans.add(plan);
    }

    public MKPlanNode getStart() {
        return start;
    }

    public MKTransitRoutePlan getPlan(int index) {
        return plans.get(index);
    }
}
