/*
 * Stand-in for the old Baidu map SDK (com.baidu.mapapi 1.x), which no registry serves: the answer
 * to a walking search, its start node and its plans (kept as a driving answer keeps them).
 */
package com.baidu.mapapi;

public class MKWalkingRouteResult extends MKDrivingRouteResult {

    MKWalkingRouteResult(MKPlanNode start, MKRoutePlan plan) {
        super(start, plan);
    }
}
