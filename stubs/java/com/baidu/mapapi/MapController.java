/*
 * Stand-in for the old Baidu map SDK (com.baidu.mapapi 1.x), which no registry serves: the map
 * controller. It sets the centre and zoom kept by its MapView (zoom levels 3..18); animateTo moves
 * at once, without an animation.
 */
package com.baidu.mapapi;

public class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setZoom(int level) {
        mapView.zoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, level));
        mapView.mapChanged();
    }

    public void setCenter(GeoPoint point) {
        if (point == null) {
            return;
        }
        mapView.centerLatitudeE6 = point.getLatitudeE6();
        mapView.centerLongitudeE6 = point.getLongitudeE6();
        mapView.mapChanged();
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    /** The highest zoom at which the spans (millionths of a degree) fit in the view. */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        int level = MapView.MAX_ZOOM;
        for (; level > MapView.MIN_ZOOM; level--) {
            mapView.zoom = level;
            double width = Math.abs(lonSpanE6) / 1e6 * mapView.pixelsPerDegree();
            double height = Math.abs(latSpanE6) / 1e6 * mapView.pixelsPerDegreeLatitude();
            if (width <= mapView.viewWidth() && height <= mapView.viewHeight()) {
                break;
            }
        }
        mapView.zoom = level;
        mapView.mapChanged();
    }

    /** Moves the view by x pixels east and y pixels south. */
    public void scrollBy(int x, int y) {
        long longitude = mapView.centerLongitudeE6
                + Math.round(x / mapView.pixelsPerDegree() * 1e6);
        // Kept within -180..180 degrees.
        longitude = ((longitude + 180000000L) % 360000000L + 360000000L) % 360000000L - 180000000L;
        mapView.centerLongitudeE6 = (int) longitude;
        int latitude = mapView.centerLatitudeE6
                - (int) Math.round(y / mapView.pixelsPerDegreeLatitude() * 1e6);
        mapView.centerLatitudeE6 = Math.max(-85000000, Math.min(85000000, latitude));
        mapView.mapChanged();
    }
}
