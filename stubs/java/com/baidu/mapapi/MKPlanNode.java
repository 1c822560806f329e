/*
 * Stand-in for the old Baidu map SDK (com.baidu.mapapi 1.x), which no registry serves: the start
 * or end of a route search.
 */
package com.baidu.mapapi;

public class MKPlanNode {

    public GeoPoint pt;
}
