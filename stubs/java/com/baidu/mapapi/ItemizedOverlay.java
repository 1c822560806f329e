/*
 * Stand-in for the old Baidu map SDK (com.baidu.mapapi 1.x), which no registry serves: an overlay
 * of marked points (generic in the SDK, plain here). populate() reads size() and createItem(i)
 * and keeps the items; draw() puts the default marker, by its bounds, at each item's point; a tap
 * on the map that falls inside an item's marker reaches onTap(index).
 */
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay extends Overlay {

    private final Drawable defaultMarker;

    private final List<OverlayItem> items = new ArrayList<OverlayItem>();

    private OverlayItem focus;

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

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow || defaultMarker == null) {
            return;
        }
        Point pixel = new Point();
        for (OverlayItem item : items) {
            if (item == null || item == focus || item.getPoint() == null) {
                continue;
            }
            drawMarker(canvas, mapView, item, pixel);
        }
        // The focused item is drawn last, over the others.
        if (focus != null && focus.getPoint() != null && items.contains(focus)) {
            drawMarker(canvas, mapView, focus, pixel);
        }
    }

    private void drawMarker(Canvas canvas, MapView mapView, OverlayItem item, Point pixel) {
        mapView.project(item.getPoint(), pixel);
        canvas.save();
        canvas.translate(pixel.x, pixel.y);
        defaultMarker.draw(canvas);
        canvas.restore();
    }

    protected boolean onTap(int index) {
        return false;
    }

    public boolean onSnapToItem(int x, int y, Point snapPoint, MapView mapView) {
        return false;
    }

    public void setFocus(OverlayItem item) {
        focus = item;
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
