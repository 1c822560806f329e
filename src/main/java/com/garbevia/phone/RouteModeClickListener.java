/*
 * Starts a Baidu route search from CoordinateUtil's current coordinates to the activity's
 * selectedPoint. The clicked button's id chooses transit, walking or driving. It then hides the
 * store bubble and closes the route popup. The search results are not handled here; mkSearch
 * delivers them to its listener.
 */
package com.garbevia.phone;

import android.view.View;

import com.garbevia.phone.application.CoordinateUtil;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKPlanNode;

class RouteModeClickListener implements View.OnClickListener {

	final StoreMapActivity activity;

	RouteModeClickListener(StoreMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MKPlanNode start = new MKPlanNode();
		start.pt = new GeoPoint(CoordinateUtil.getLatitudeE6(), CoordinateUtil.getLongitudeE6());// 此处应设置起点坐标
		MKPlanNode end = new MKPlanNode();
		end.pt = activity.selectedPoint;// 此处设置终点坐标
		// 发起路线检索
		switch(v.getId()){
			case R.id.transit:
				activity.mkSearch.setTransitPolicy(3);
				activity.mkSearch.transitSearch("", start, end);
				break;
			case R.id.walk:
				activity.mkSearch.walkingSearch("", start, "", end);
				break;
			case R.id.drive:
				activity.mkSearch.setDrivingPolicy(0);
				activity.mkSearch.drivingSearch("", start, "", end);
				break;
			default:
				break;
		}
		// These two steps run for any id, including ids that match no case, so the popup closes
		// even when no search starts.
		activity.bubbleView.setVisibility(View.GONE);
		activity.routePopup.dismiss();
	}
}
