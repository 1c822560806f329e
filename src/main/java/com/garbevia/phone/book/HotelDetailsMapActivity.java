/*
 * Shows a hotel on a Baidu map with a marker and a name popup, searches for places of interest
 * near it, and offers a route popup from the user's location to the hotel. onCreate reads
 * longitude, latitude and name from the activity group's bundle, then calls initMap,
 * initRoutePopup, initNearbyAdapter and initHeader in that order. initMap must come first because
 * it sets centerPoint, startText and endText, which the route popup and later searches read.
 * Search results, route buttons, location updates and the back button are handled by listener
 * objects that are given this activity. The map manager and location updates are started in
 * onResume and stopped in onPause.
 */
package com.garbevia.phone.book;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garbevia.phone.FrameActivityGroup;
import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.CoordinateConverter;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 酒店详情 - 地图
 */
public class HotelDetailsMapActivity extends MapActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, OnSelectionConfirmListener {
	
	MapView mapView;
	MapController mapController;
	SensorManager sensorManager;
	GestureDetector gestureDetector;
	BMapManager mapManager = null;
	/**
	 * Initial zoom applied in initMap.
	 */
	int zoomLevel = 16;
	int overlayMode = 0;
	int overlayIndex = 0;
	double longitude = 0, latitude = 0;
	String hotelName = "";
	
	/**
	 * Index into nearbyCategories. It starts at 0 to match the first search made in initMap.
	 */
	int selectedCategory = 0;
	/**
	 * Nearby categories: food, sights, entertainment, and airports and stations. categoryIcons
	 * shares the same order.
	 */
	String[] nearbyCategories = {"美食", "景点", "娱乐", "机场车站"};
	int[] categoryIcons = new int[]{R.drawable.eat, R.drawable.view, R.drawable.play, R.drawable.bus};
	int[] categoryLayouts = new int[]{ R.layout.hotel_detail_map_food_overlay, R.layout.hotel_detail_map_travel_overlay, R.layout.hotel_detail_map_ktv_overlay, R.layout.hotel_detail_map_bus_overlay};
	/**
	 * Used only for category 3, which searches all three keywords at once.
	 */
	String[] transitKeywords = new String[]{"机场", "火车站", "长途汽车站"};
	MKSearch mkSearch = null;

	View popView = null;
	View myLocationView = null;
	/**
	 * Set in onTouch and read by onScroll and onSingleTapUp to tell which view the gesture came
	 * from.
	 */
	View touchedView = null;
	
	String startText = "";
	String endText = "";
	GeoPoint endPoint = null;
	PopupWindow routePopup = null;
	View routePopupView = null;
	
	View popImageView = null;
	RouteOverlay routeOverlay = null;
	TransitOverlay transitOverlay = null;
	
	List<HotelMapOverlay> nearbyList = null;
	BaseAdapter nearbyAdapter = null;
	GeoPoint centerPoint = null;
	
	/**
	 * These listeners are created with the field initializers and hold this activity.
	 */
	MKSearchListener searchListener = new HotelDetailsMapSearchListener(this); 
	View.OnClickListener popClickListener = new HotelDetailsMapRouteListener(this);
	LocationListener locationListener = new HotelDetailsMapLocationListener(this);
	
	private void initMap() {
		((TextView)findViewById(R.id.common_head_title)).setText(getString(R.string.hotel_nearby_map));
    	
		mapManager = ZkbrApplication.getMapManager();
		mapManager.getLocationManager().enableProvider(0);
		mapManager.start();
    	//如果使用地图sdk，请初始化地图Activity
    	super.initMapActivity(mapManager);
        
		// 设置为可点击，放大，缩小，以及点击地图显示缩放按钮
		mapView = (MapView) findViewById(R.id.hotel_detail_map);
		mapView.setClickable(true);
		mapView.setBuiltInZoomControls(true);
		mapView.setDrawOverlayWhenZooming(true);
		
		// 获取感应器服务
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		
		mapController = mapView.getController();
		mapController.setZoom(zoomLevel);
		
		// Converts the given latitude and longitude into the map's GeoPoint. The marker, the popup
		// anchor and every nearby search use this point.
		centerPoint = CoordinateConverter.convertToBaidu(latitude, longitude);
		
		Drawable marker = getResources().getDrawable(R.drawable.map_hotel);
		// A drawable must have bounds before it can be drawn, so the marker is given its own size.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		mapView.getOverlays().add(new HotelMapOverlay(this, marker, this, centerPoint, hotelName));

		mapController.animateTo(centerPoint);
		
		mkSearch = new MKSearch();
		mkSearch.setTransitPolicy(4);
		mkSearch.init(mapManager, searchListener);
		// First nearby search: the food keyword within a radius of 3000 around the hotel.
		mkSearch.poiSearchNearBy(nearbyCategories[0], centerPoint, 3000);
		
		popView = getLayoutInflater().inflate(R.layout.hotel_detail_map_popview, null);
		this.popImageView = popView.findViewById(R.id.image);
		popImageView.setOnClickListener(this);
		((TextView)popView.findViewById(R.id.hotel_list_map_hotel_name)).setText(hotelName);
		// The popup is anchored at the hotel point by its bottom centre, so it sits above the
		// marker.
		MapView.LayoutParams popLayoutParams = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, centerPoint, MapView.LayoutParams.BOTTOM_CENTER);
		mapView.addView(popView, popLayoutParams);
		
		myLocationView = getLayoutInflater().inflate(R.layout.map_mylocation, null);
		
		// Touches on the map go to onTouch and from there to the gesture detector.
		mapView.setOnTouchListener(this);
		
		// 给当前activity一个手势识别
		gestureDetector = new GestureDetector(this);

		findViewById(R.id.hotel_detail_map_mylocation).setOnClickListener(this);
		findViewById(R.id.hotel_detail_map_navigate).setOnClickListener(this);
		findViewById(R.id.hotel_detail_map_nearby_btn).setOnClickListener(this);
		findViewById(R.id.hotel_detail_map_list).setOnClickListener(this);
		// startText and endText are the defaults shown in the route popup.
		startText = getString(R.string.hotel_map_mylocation);
		endText = hotelName;
	}
	
    @Override 
    protected boolean isRouteDisplayed() { 
        return false; 
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Location updates are removed and the manager is stopped before super.onPause. onResume
		// registers and starts them again.
		mapManager.getLocationManager().removeUpdates(locationListener);   
        mapManager.stop();   
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapManager.getLocationManager().requestLocationUpdates(locationListener);   
		mapManager.start();
	}

	/**
	 * 记录当前触摸的视图，交由手势识别处理
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		this.touchedView = view;
		// Because onDown returns false, the detector reports a down event as not handled, so the
		// touched view still processes it.
		return gestureDetector.onTouchEvent(motionEvent);
	}
	
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		// Only a view tagged "myoverlay" pans the map. The offset is measured from the previous
		// scroll event.
		if (touchedView != null && "myoverlay".equals(touchedView.getTag())) {
			// The float distances are cut to whole pixels.
			mapController.scrollBy((int)distanceX, (int)distanceY);
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent motionEvent){
	}

	/**
	 * 点击mapView
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		// Only a tap on the map itself hides the hotel name popup.
		if (touchedView == mapView)
		{
			popView.setVisibility(View.GONE);
		}
		return false;
	}

    /**
     * Removes any route and transit overlays and clears both fields, so a second call does
     * nothing.
     */
    final void clearRouteOverlays() {
		if(routeOverlay != null) {
			mapView.getOverlays().remove(routeOverlay);
			routeOverlay = null;
		}
		if(transitOverlay != null) {
			mapView.getOverlays().remove(transitOverlay);
			transitOverlay = null;
		}
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			// The popup image and the navigate button both open the route popup. Both texts are
			// set from the fields each time before it is shown.
			case R.id.image:
			case R.id.hotel_detail_map_navigate:
				( (TextView)routePopupView.findViewById(R.id.end) ).setText(endText);
				( (TextView)routePopupView.findViewById(R.id.start) ).setText(startText);
				routePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				break;
			case R.id.hotel_detail_map_nearby_btn:
				// Shows the category list with the current choice marked. The user's pick comes
				// back through onSelectionConfirmed.
				MultiCheckPopup.showMultiCheckPopup(this, 0, getString(R.string.hotel_nearby_search), nearbyAdapter, selectedCategory, this);
				break;
		}
	}

	public final void initRoutePopup() {
		// The view and the popup are created only once; the settings below are applied again on
		// each call.
		if(routePopupView == null) {
			routePopupView = getLayoutInflater().inflate(R.layout.routeplan, null);
			routePopup = new PopupWindow(routePopupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		// Lets the soft keyboard show and resize the layout while the popup is open.
		routePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		routePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// A background must be set for the popup to close on an outside touch or the back key.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		routePopup.setBackgroundDrawable(dw);
		
		((TextView)routePopupView.findViewById(R.id.bottom_popup_title)).setText(R.string.hotel_navigate);
		((TextView)routePopupView.findViewById(R.id.start)).setText(startText);
		((TextView)routePopupView.findViewById(R.id.end)).setText(endText);
		// The cancel button is hidden and the confirm button is relabelled as cancel. The drive,
		// transit, walk and confirm buttons all report to popClickListener.
		routePopupView.findViewById(R.id.bottom_popup_cancel).setVisibility(View.GONE);
		((TextView)routePopupView.findViewById(R.id.bottom_popup_confirm)).setText(R.string.cancel_popup);

		routePopupView.findViewById(R.id.drive).setOnClickListener(popClickListener);
		routePopupView.findViewById(R.id.transit).setOnClickListener(popClickListener);
		routePopupView.findViewById(R.id.walk).setOnClickListener(popClickListener);
		routePopupView.findViewById(R.id.bottom_popup_confirm).setOnClickListener(popClickListener);
		
		//设置routePopup显示动画
		routePopup.setAnimationStyle(R.style.popupwindow_animation);
	}
	
	/**
	 * Builds one row per category, with its name and icon, for the popup shown by the nearby
	 * button.
	 */
	private void initNearbyAdapter() {
		List data = new ArrayList();
		for(int i = 0; i<nearbyCategories.length; i++) {
			HashMap item = new HashMap();
			item.put("name", nearbyCategories[i]);
			item.put("image", categoryIcons[i]);
			data.add(item);
		}
		nearbyAdapter = new SimpleAdapter(this, data, R.layout.hotel_map_nearby_item, new String[]{"name", "image"}, new int[]{R.id.flightfilter_corp_name, R.id.flightfilter_corp_flag});
	}
	
	private void initHeader() {
		View homeBtn = findViewById(R.id.common_head_home);
    	// The null checks let this run on layouts that lack either header button. Home goes to
    	// HotelSearchActivity.
    	if(homeBtn != null) {
    		homeBtn.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View view) {
    				FrameActivityGroup.getInstance().navigateTo(HotelSearchActivity.class);
    			}
    		});
    	}
    	View backBtn = findViewById(R.id.common_head_back);
    	if(backBtn != null) {
    		backBtn.setOnClickListener(new HotelDetailsMapCloseListener(this));
    	}
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hotel_detail_mapview);
		
		// The bundle is looked up by this class's name. Without it, the coordinates stay 0 and the
		// name stays "".
		Bundle bundle = FrameActivityGroup.getInstance().getBundleExtra(HotelDetailsMapActivity.class.getName());
		if(bundle != null){
			longitude = bundle.getDouble("longitude");
			latitude = bundle.getDouble("latitude");
			hotelName = bundle.getString("name");
		}
		
		initMap();
		initRoutePopup();
		initNearbyAdapter();
		initHeader();
	}

	@Override
	public void onSelectionConfirmed(int layoutId, int position) {
		// Choosing the current category again starts no search. For example, position 1 searches
		// sights within 3000. Position 3 searches the three transit keywords together within
		// 30000.
		if(selectedCategory != position) {
			selectedCategory = position;
			if(selectedCategory == 3) {
				mkSearch.poiMultiSearchNearBy(transitKeywords, centerPoint, 30000);
			} else {
				mkSearch.poiSearchNearBy(nearbyCategories[selectedCategory], centerPoint, 3000);
			}
		}
	}
	
}
