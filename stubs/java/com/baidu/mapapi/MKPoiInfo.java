/*
 * Stand-in for the old Baidu map SDK (com.baidu.mapapi 1.x), which no registry serves: one point
 * of interest, its name and where it is.
 */
package com.baidu.mapapi;

public class MKPoiInfo {

    public String name;

    public GeoPoint pt;
}
