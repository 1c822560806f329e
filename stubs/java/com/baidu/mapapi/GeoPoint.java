/*
 * Stand-in for the old Baidu map SDK (com.baidu.mapapi 1.x), which no registry serves: a point
 * on the map, latitude and longitude in millionths of a degree.
 */
package com.baidu.mapapi;

public class GeoPoint {

    private final int latitudeE6;

    private final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }
}
