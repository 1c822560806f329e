/*
 * Stand-in for the old Baidu map SDK (com.baidu.mapapi 1.x), which no registry serves: an overlay
 * of marked points (generic in the SDK, plain here). populate() reads size() and createItem(i)
 * and keeps the items; a tap on the map that falls inside an item's marker reaches onTap(index).
 * Nothing is drawn (the map is not rendered).
 */
package com.baidu.mapapi;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay extends Overlay {

    private final Drawable defaultMarker;

    private final List<OverlayItem> items = new ArrayList<OverlayItem>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    protected abstract OverlayItem createItem(int index);

    public abstract int size();

    protected final void populate() {
        items.clear();
        int count = size();
        for (int i = 0; i < count; i++) {
            items.add(createItem(i));
        }
    }

    /** Sets the bounds so that the bottom centre of the drawable is on the point. */
    protected static Drawable boundCenterBottom(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        drawable.setBounds(-width / 2, -height, width - width / 2, 0);
        return drawable;
    }

    protected boolean onTap(int index) {
        return false;
    }

    public boolean onSnapToItem(int x, int y, Point snapPoint, MapView mapView) {
        return false;
    }

    /** The focused item only decides the drawing order, and nothing is drawn here. */
    public void setFocus(OverlayItem item) {
    }

    @Override
    boolean tapAt(float x, float y, MapView mapView) {
        if (defaultMarker == null) {
            return false;
        }
        Rect bounds = new Rect(defaultMarker.getBounds());
        if (bounds.isEmpty()) {
            int width = defaultMarker.getIntrinsicWidth();
            int height = defaultMarker.getIntrinsicHeight();
            bounds.set(-width / 2, -height, width - width / 2, 0);
        }
        Point pixel = new Point();
        for (int i = items.size() - 1; i >= 0; i--) {
            OverlayItem item = items.get(i);
            if (item == null || item.getPoint() == null) {
                continue;
            }
            mapView.project(item.getPoint(), pixel);
            if (bounds.contains((int) x - pixel.x, (int) y - pixel.y)) {
                return onTap(i);
            }
        }
        return false;
    }
}
