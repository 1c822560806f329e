/*
 * Starts a driving, transit or walking route search from the map's route popup, choosing the
 * search by the clicked view's id.
 */
package com.garbevia.phone.book;

import android.view.View;

import com.garbevia.phone.R;
import com.garbevia.phone.application.CoordinateUtil;
import com.garbevia.phone.util.CoordinateConverter;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKPlanNode;

class HotelDetailsMapRouteListener implements View.OnClickListener {

	final HotelDetailsMapActivity activity;

	HotelDetailsMapRouteListener(HotelDetailsMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		MKPlanNode startNode = new MKPlanNode();
		// When the start label is the my-location string, the route begins at the device's last
		// fix from CoordinateUtil; otherwise it begins at the activity's latitude and longitude,
		// converted to Baidu coordinates.
		if (activity.startText.equalsIgnoreCase(activity.getString(R.string.hotel_map_mylocation))) {
			startNode.pt = new GeoPoint(CoordinateUtil.getLatitudeE6(), CoordinateUtil.getLongitudeE6());
		} else {
			startNode.pt = CoordinateConverter.convertToBaidu(activity.latitude, activity.longitude);
		}

		MKPlanNode endNode = new MKPlanNode();
		// When no marker has been tapped, endPoint is null and the route ends at the map centre.
		endNode.pt = activity.endPoint == null ? activity.centerPoint : activity.endPoint;

		switch (view.getId()) {
		case R.id.drive:
			activity.mkSearch.setDrivingPolicy(0);
			activity.mkSearch.drivingSearch("", startNode, "", endNode);
			break;
		case R.id.transit:
			activity.mkSearch.setTransitPolicy(3);
			activity.mkSearch.transitSearch("", startNode, endNode);
			break;
		case R.id.walk:
			activity.mkSearch.walkingSearch("", startNode, "", endNode);
			break;
		}
		// Both popups are hidden for every id, including ids that start no search; results arrive
		// later in the search listener.
		activity.popView.setVisibility(View.GONE);
		activity.routePopup.dismiss();
	}
}
