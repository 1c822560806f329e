/*
 * Receives Baidu map search results for the store map. The driving, transit and walking callbacks
 * share one pattern. On a non-zero error or a null result they show a "no route found" dialog.
 * Otherwise they clear earlier route overlays, add a new overlay for the first plan, redraw the
 * map and animate to the route start.
 */
package com.garbevia.phone;

import com.garbevia.phone.component.MessageDialog;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;

class RouteResultListener implements MKSearchListener {

	final StoreMapActivity activity;

	RouteResultListener(StoreMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
		if (error != 0 || res == null) {
			new MessageDialog(activity, "抱歉,未找到合适的路线！").show();
			return;
		} else {
			// Earlier overlays are cleared before the field is reassigned, while the activity
			// still refers to the previous overlay objects.
			activity.clearRouteOverlays();
			activity.routeOverlay = new RouteOverlay(activity, activity.mapView);
			// 此处仅展示一个方案作为示例
			activity.routeOverlay.setData(res.getPlan(0).getRoute(0));
			activity.mapView.getOverlays().add(activity.routeOverlay);		
			// invalidate forces a redraw, so the new overlay appears without waiting for another
			// map change.
			activity.mapView.invalidate();

			GeoPoint start = res.getStart().pt;
			activity.mapController.animateTo(start);
		}
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		if (error != 0 || res == null) {
			new MessageDialog(activity, "抱歉,未找到合适的路线！").show();
			return;
		} else {
			activity.clearRouteOverlays();
			// Transit uses TransitOverlay, which takes the whole plan. The driving and walking
			// cases pass a single route instead.
			activity.transitOverlay = new TransitOverlay(activity, activity.mapView);
			// 此处仅展示一个方案作为示例
			activity.transitOverlay.setData(res.getPlan(0));
			activity.mapView.getOverlays().add(activity.transitOverlay);
			activity.mapView.invalidate();

			GeoPoint start = res.getStart().pt;
			activity.mapController.animateTo(start);
		}
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		if (error != 0 || res == null) {
			new MessageDialog(activity, "抱歉,未找到合适的路线！").show();
			return;
		} else {
			activity.clearRouteOverlays();
			// The walking result reuses the routeOverlay field, the same one the driving callback
			// assigns.
			activity.routeOverlay = new RouteOverlay(activity, activity.mapView);
			// 此处仅展示一个方案作为示例
			activity.routeOverlay.setData(res.getPlan(0).getRoute(0));
			activity.mapView.getOverlays().add(activity.routeOverlay);
			activity.mapView.invalidate();

			GeoPoint start = res.getStart().pt;
			activity.mapController.animateTo(start);
		}
	}

	/**
	 * The address, bus line, POI, share URL and suggestion callbacks are empty: these results are
	 * ignored. They exist because MKSearchListener declares them.
	 */
	@Override
	public void onGetAddrResult(MKAddrInfo info, int error) {
		
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult result, int error) {
		
	}

	@Override
	public void onGetPoiDetailSearchResult(int type, int error) {
		
	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int error) {
		
	}

	@Override
	public void onGetRGCShareUrlResult(String url, int error) {
		
	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult result, int error) {
		
	}

}
