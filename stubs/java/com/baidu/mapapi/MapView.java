/*
 * Stand-in for the old Baidu map SDK (com.baidu.mapapi 1.x), which no registry serves: the map
 * view. It is not the SDK's renderer (no tiles are fetched or drawn): a plain ViewGroup that keeps
 * the centre, the zoom level and the overlays (nothing is drawn), and places its child views by
 * MapView.LayoutParams. Points are placed by a simple projection around the centre: at zoom z one
 * degree of longitude is 256 * 2^z / 360 pixels, and a degree of latitude that divided by
 * cos(centre latitude). A tap is offered to the overlays, the top one first. Built-in zoom
 * controls and drawing while zooming are ignored.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

    static final int MIN_ZOOM = 3;

    static final int MAX_ZOOM = 18;

    int centerLatitudeE6;

    int centerLongitudeE6;

    int zoom = 12;

    private final List<Overlay> overlays = new ArrayList<Overlay>();

    private final MapController controller = new MapController(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void setBuiltInZoomControls(boolean on) {
    }

    public void setDrawOverlayWhenZooming(boolean on) {
    }

    /** Pixels per degree of longitude at the current zoom. */
    double pixelsPerDegree() {
        return 256.0 * Math.pow(2, zoom) / 360.0;
    }

    double pixelsPerDegreeLatitude() {
        double cos = Math.cos(Math.toRadians(centerLatitudeE6 / 1e6));
        return pixelsPerDegree() / Math.max(cos, 0.01);
    }

    /** Where a point is, in pixels of this view. */
    void project(GeoPoint point, Point out) {
        double dx = (point.getLongitudeE6() - centerLongitudeE6) / 1e6 * pixelsPerDegree();
        double dy = (point.getLatitudeE6() - centerLatitudeE6) / 1e6 * pixelsPerDegreeLatitude();
        out.x = (int) Math.round(viewWidth() / 2.0 + dx);
        out.y = (int) Math.round(viewHeight() / 2.0 - dy);
    }

    int viewWidth() {
        int width = getWidth();
        return width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
    }

    int viewHeight() {
        int height = getHeight();
        return height > 0 ? height : getResources().getDisplayMetrics().heightPixels;
    }

    /** The centre or the zoom changed: place the children again and redraw. */
    void mapChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Point anchor = new Point();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int left = 0;
            int top = 0;
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof LayoutParams) {
                LayoutParams mapParams = (LayoutParams) params;
                if (mapParams.point != null) {
                    project(mapParams.point, anchor);
                } else {
                    anchor.set(0, 0);
                }
                left = anchor.x + mapParams.x;
                top = anchor.y + mapParams.y;
                int horizontal = mapParams.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
                if (horizontal == Gravity.CENTER_HORIZONTAL) {
                    left -= width / 2;
                } else if (horizontal == Gravity.RIGHT) {
                    left -= width;
                }
                int vertical = mapParams.alignment & Gravity.VERTICAL_GRAVITY_MASK;
                if (vertical == Gravity.CENTER_VERTICAL) {
                    top -= height / 2;
                } else if (vertical == Gravity.BOTTOM) {
                    top -= height;
                }
            }
            child.layout(left, top, left + width, top + height);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isClickable() && event.getActionMasked() == MotionEvent.ACTION_UP) {
            List<Overlay> list = new ArrayList<Overlay>(overlays);
            boolean taken = false;
            for (int i = list.size() - 1; i >= 0 && !taken; i--) {
                taken = list.get(i).tapAt(event.getX(), event.getY(), this);
            }
            if (!taken) {
                performClick();
            }
        }
        return isClickable() || super.onTouchEvent(event);
    }

    /**
     * A child placed on the map: at point (or at the view's top left when point is null), moved
     * by x, y pixels, and aligned to that spot by the Gravity bits of alignment.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        public GeoPoint point;

        public int x;

        public int y;

        public int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
            this.alignment = alignment;
        }
    }
}
