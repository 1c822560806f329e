/*
 * Receives asynchronous Baidu search results for the hotel map and draws them: route results
 * replace any earlier route overlay and pan to the route start, while POI results replace the
 * nearby markers kept in the activity's nearbyList. Failed searches show a message dialog instead.
 * The address, bus line, POI detail, share URL and suggestion callbacks do nothing.
 */
package com.garbevia.phone.book;

import android.graphics.drawable.Drawable;

import com.garbevia.phone.component.MessageDialog;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;

import java.util.ArrayList;

class HotelDetailsMapSearchListener implements MKSearchListener {

	final HotelDetailsMapActivity activity;

	HotelDetailsMapSearchListener(HotelDetailsMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGetAddrResult(MKAddrInfo info, int code) {

	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult result, int iError) {
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int code) {
		// Success needs error code 0 and a result; only the first plan and its first route are
		// drawn, and clearRouteOverlays runs first so that one route at a time is on the map.
		if (code == 0 && result != null) {
			activity.clearRouteOverlays();
			activity.routeOverlay = new RouteOverlay(activity, activity.mapView);
			activity.routeOverlay.setData(result.getPlan(0).getRoute(0));
			activity.mapView.getOverlays().add(activity.routeOverlay);
			activity.mapView.invalidate();
			GeoPoint startPoint = result.getStart().pt;
			activity.mapController.animateTo(startPoint);
		} else {
			new MessageDialog(activity, "抱歉,未找到合适的路线！").show();
		}
	}

	@Override
	public void onGetPoiDetailSearchResult(int type, int error) {
	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int code) {
		if (code == 0 && result != null) {
			// nearbyList is created on the first result; later results first remove the earlier
			// markers from the map and then empty the list, so markers do not pile up across
			// searches.
			if (activity.nearbyList == null) {
				activity.nearbyList = new ArrayList<HotelMapOverlay>();
			} else {
				for (HotelMapOverlay overlay : activity.nearbyList) {
					activity.mapView.getOverlays().remove(overlay);
				}
				activity.nearbyList.clear();
			}

			// The marker icon follows the selected category index, and setBounds gives the
			// drawable its intrinsic size so that it can be drawn.
			Drawable drawable = activity.getResources().getDrawable(activity.categoryIcons[activity.selectedCategory]);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

			// A result with POIs on its current page is drawn at the activity's zoomLevel;
			// otherwise POIs are gathered from every sub-result of getMultiPoiResult and the zoom
			// is set to 13.
			if (result.getCurrentNumPois() > 0) {
				ArrayList<MKPoiInfo> poiList = result.getAllPoi();
				for (MKPoiInfo poi : poiList) {
					HotelMapOverlay mado = new HotelMapOverlay(activity, drawable, activity, poi.pt, poi.name);
					activity.nearbyList.add(mado);
					// Each POI gets its own one-item overlay, inserted at the head of the overlay
					// list rather than appended.
					activity.mapView.getOverlays().add(0, mado);
				}
				activity.mapController.setZoom(activity.zoomLevel);
			} else if (result.getMultiPoiResult().size() > 0) {
				int size = result.getMultiPoiResult().size();
				for (int i = 0; i < size; i++) {
					MKPoiResult res = result.getMultiPoiResult().get(i);
					ArrayList<MKPoiInfo> poiList = res.getAllPoi();
					for (MKPoiInfo poi : poiList) {
						HotelMapOverlay mado = new HotelMapOverlay(activity, drawable, activity, poi.pt, poi.name);
						activity.nearbyList.add(mado);
						activity.mapView.getOverlays().add(0, mado);
					}
				}
				activity.mapController.setZoom(13);
			}

			// If neither branch found POIs, the old markers are still removed and the map still
			// recentres on centerPoint.
			activity.mapView.invalidate();
			activity.mapController.animateTo(activity.centerPoint);
		} else {
			new MessageDialog(activity, "抱歉,未找到周边相关信息！").show();
		}
	}

	@Override
	public void onGetRGCShareUrlResult(String url, int code) {

	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult result, int code) {

	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int code) {
		if (code == 0 && result != null) {
			// A transit plan is drawn whole with TransitOverlay, first plan only, and is kept in
			// transitOverlay rather than routeOverlay.
			activity.clearRouteOverlays();
			activity.transitOverlay = new TransitOverlay(activity, activity.mapView);
			activity.transitOverlay.setData(result.getPlan(0));
			activity.mapView.getOverlays().add(activity.transitOverlay);
			activity.mapView.invalidate();
			GeoPoint startPoint = result.getStart().pt;
			activity.mapController.animateTo(startPoint);
		} else {
			new MessageDialog(activity, "抱歉,未找到合适的路线！").show();
		}
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int code) {
		if (code == 0 && result != null) {
			activity.clearRouteOverlays();
			activity.routeOverlay = new RouteOverlay(activity, activity.mapView);
			activity.routeOverlay.setData(result.getPlan(0).getRoute(0));
			activity.mapView.getOverlays().add(activity.routeOverlay);
			activity.mapView.invalidate();
			GeoPoint startPoint = result.getStart().pt;
			activity.mapController.animateTo(startPoint);
		} else {
			new MessageDialog(activity, "抱歉,未找到合适的路线！").show();
		}
	}

}
