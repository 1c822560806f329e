package com.garbevia.phone.book;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.garbevia.phone.R;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Map marker layer that holds exactly one point; tapping it places the activity's shared popup
 * over the point and records the route end for the route listener.
 */
class HotelMapOverlay extends ItemizedOverlay {

	private List overlayItems = new ArrayList();
	final HotelDetailsMapActivity activity;

	public HotelMapOverlay(HotelDetailsMapActivity activity, Drawable drawable, Context context, GeoPoint point, String desc) {
		// boundCenterBottom anchors the marker so that the bottom centre of the icon sits on the
		// point.
		super(boundCenterBottom(drawable));
		this.activity = activity;
		overlayItems.add(new OverlayItem(point, desc, null));
		// populate must run after the item is added, so that the base class reads size and
		// createItem and knows about the marker.
		populate();
	}

	@Override
	protected OverlayItem createItem(int index) {
		return (OverlayItem) overlayItems.get(index);
	}

	@Override
	public boolean onSnapToItem(int arg0, int arg1, Point arg2, MapView arg3) {
		return false;
	}

	@Override
	protected boolean onTap(int index) {

		final OverlayItem item = (OverlayItem) overlayItems.get(index);
		setFocus(item);

		GeoPoint point = item.getPoint();
		// The tapped point becomes the route end, and below, the hotel name becomes the default
		// route start.
		activity.endPoint = point;
		MapView.LayoutParams geoParam = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, point, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		TextView nameView = (TextView) activity.popView.findViewById(R.id.hotel_list_map_hotel_name);
		nameView.setText(item.getTitle());
		activity.endText = item.getTitle();
		activity.startText = activity.hotelName;
		// Tapping the hotel's own marker would route from the hotel to itself, so the start
		// becomes the my-location label and the end becomes centerPoint; the route listener then
		// starts from the device fix.
		if (activity.endText.equalsIgnoreCase(activity.startText)) {
			activity.startText = activity.getString(R.string.hotel_map_mylocation);
			activity.endPoint = activity.centerPoint;
		}

		activity.popView.setLayoutParams(geoParam);
		activity.popView.setVisibility(View.VISIBLE);

		return true;

	}

	@Override
	public int size() {
		return overlayItems.size();
	}
}
