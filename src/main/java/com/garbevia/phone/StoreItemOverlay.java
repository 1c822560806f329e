/*
 * A Baidu map overlay with one marker per store. The constructor converts each Store's latitude
 * and longitude with CoordinateConverter.convertToBaidu and keeps the items in pois. populate lets
 * the base class read them through size and createItem. zoomToFit frames all markers, and a tap
 * selects a store or toggles its bubble on the activity.
 */
package com.garbevia.phone;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.garbevia.model.Store;
import com.garbevia.phone.util.CoordinateConverter;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One marker per store, built from Store coordinates converted to Baidu coordinates.
 */
class StoreItemOverlay extends ItemizedOverlay {

	final StoreMapActivity activity;

	private  List pois = null;
	private Drawable marker = null;

	public StoreItemOverlay(StoreMapActivity activity, Drawable marker, List items) {
		super(marker);
		this.activity = activity;
		this.pois = new ArrayList();
		this.marker = marker;
		addItems(items);
		// populate has to run after addItems, because it reads the items through size and
		// createItem, which both use pois.
		populate();
	}
	
	public void zoomToFit(MapController controller) {
		//下面的数字只是用于保证标注点也出现在地图上，而不是正好在边上。
		double pic = 1.1;
		
		// The bounds start at the opposite extremes in microdegrees, so the first point sets all
		// four. With no items they stay inverted: the centre becomes (0, 0), latSpan becomes
		// 198000000 and lonSpan becomes 396000000.
		int maxLat = -90000000;
		int minLon = 180000000;
		int minLat = 90000000;
		int maxLon = -180000000;
		Iterator it = pois.iterator();
		while (it.hasNext()) {
			OverlayItem item = (OverlayItem) it.next();
			GeoPoint p = item.getPoint();
			maxLat = Math.max(maxLat, p.getLatitudeE6());
			minLon = Math.min(minLon, p.getLongitudeE6());
			minLat = Math.min(minLat, p.getLatitudeE6());
			maxLon = Math.max(maxLon, p.getLongitudeE6());
		}
		// The sums fit in an int. Two longitudes within ±180000000 add up to at most ±360000000.
		GeoPoint center = new GeoPoint((maxLat + minLat) / 2, (maxLon + minLon) / 2);
		// Example: markers at latitudes 30000000 and 31000000 give latSpan 1000000 * 1.1 =
		// 1100000.
		int latSpan = (int) (Math.abs(maxLat - minLat) * pic);
		int lonSpan = (int) (Math.abs(maxLon - minLon) * pic);
		controller.animateTo(center);
		controller.zoomToSpan(latSpan, lonSpan);
	}

	// 用item数据构造标注点
	public void addItems(List items) {
		Iterator it = items.iterator();
		while (it.hasNext()) {
			Store store = (Store) it.next();
			GeoPoint p = CoordinateConverter.convertToBaidu(store.latitude, store.longitude);
			pois.add(new OverlayItem(p, store.shopName, store.shopName));
		}
	}

	@Override
	protected OverlayItem createItem(int i) {
		return i < size() ? (OverlayItem) pois.get(i) : null;
	}

	@Override
	public int size() {
		return pois.size();
	}
    
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// shadow is always passed as false, so the base class never draws a shadow pass.
		super.draw(canvas, mapView, false);
		boundCenterBottom(this.marker);
	}

	@Override
	protected boolean onTap(int i) {
		// Tapping a different marker selects it and shows its bubble. Tapping the selected marker
		// again toggles the bubble between visible and invisible.
		if(activity.selectedIndex != i){
			activity.selectedIndex = i;
			activity.showStoreBubble();
		}else{
			if(activity.bubbleView.getVisibility() == View.VISIBLE){
				activity.bubbleView.setVisibility(View.INVISIBLE);
			}else{
				activity.bubbleView.setVisibility(View.VISIBLE);
			}
		}
		// Returning true reports the tap as handled.
		return true;
	}
}
