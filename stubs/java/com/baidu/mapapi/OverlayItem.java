/*
 * Stand-in for the old Baidu map SDK (com.baidu.mapapi 1.x), which no registry serves: one marked
 * point of an ItemizedOverlay, with its title (the snippet is not kept: nothing shows it).
 */
package com.baidu.mapapi;

public class OverlayItem {

    private final GeoPoint point;

    private final String title;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }
}
