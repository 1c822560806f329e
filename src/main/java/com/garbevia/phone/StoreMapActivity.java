/*
 * Shows shops on a Baidu map together with the device location, a drop-down shop list, an info
 * bubble for one shop and a route-planning popup. onCreate builds the map, the shop popup and the
 * route popup, in that order. parseShops turns a shop JSON reply into storeList, adds a marker
 * overlay, zooms to fit all shops and prepares the bubble and list. showStoreBubble places the
 * bubble on the shop at selectedIndex. Tapping the navigate icon opens the route popup, whose
 * buttons and search results go to the listener objects held in fields. onPause and onResume stop
 * and start the map engine, location updates and the location overlay.
 */
package com.garbevia.phone;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbevia.model.Store;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.CoordinateConverter;
import com.garbevia.phone.util.ServerRequest;
import com.garbevia.phone.util.ShopListAdapter;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreMapActivity extends MapActivity implements OnClickListener {

    MapView mapView;
    MapController mapController;
    LocationManager locationManager;
    Location lastLocation;
    AnimationDrawable gpsAnimation;
    ImageView locationMarker;
    SensorManager sensorManager;
    ImageButton zoomUpButton, zoomDownButton, myLocationButton;
    /**
     * Initial zoom level handed to the map controller in initMap.
     */
    int zoomLevel = 10;
    List storeList;
    View bubbleView;
    /**
     * Index into storeList of the shop shown in the bubble; -1 means none chosen, and
     * showStoreBubble reads storeList at this index directly, so it must not run while it is -1.
     */
    int selectedIndex = -1;
    PopupWindow storeListPopup = null;
    ListView storeListView = null;
    ShopListAdapter storeListAdapter = null;
    RelativeLayout storeBar = null;
    MyLocationOverlay myLocationOverlay = null;
    /**
     * Popup sizes in pixels, set in initMap to 60% of screen height and 75% of screen width; both
     * stay 0 until then, so initStorePopup and initBubble depend on initMap having run first.
     */
    int popupHeight = 0;
    int popupWidth = 0;
    BMapManager mapManager = null;
    MKSearch mkSearch = null;
    RouteOverlay routeOverlay = null;
    TransitOverlay transitOverlay = null;
    PopupWindow routePopup = null;
    View routePopupView = null;
    View navView = null;
    /**
     * Start and end labels for the route popup; destinationName is overwritten each time
     * showStoreBubble shows a shop.
     */
    String myLocationTitle = "";
    String destinationName = "";
    /**
     * Baidu-coordinate point of the shop last shown in the bubble; null until showStoreBubble
     * runs.
     */
    GeoPoint selectedPoint = null;

    /**
     * A null location is ignored and any earlier marker is left in place; otherwise the old marker
     * is removed first, so at most one marker is on the map at a time.
     */
    void showMyLocation(Location loc) {
    	if (loc != null) {
    		if (locationMarker != null) {
    			mapView.removeView(locationMarker);
    		}
    		// latitude and longitude are times 1,000,000
			double latitude = loc.getLatitude() * 1000000;
			double longitude = loc.getLongitude() * 1000000;
			GeoPoint point = new GeoPoint((int)latitude, (int)longitude);
    		locationMarker = new ImageView(this);
    		locationMarker.setBackgroundResource(R.anim.gps_mylocation);
    		// A fixed 40x40 pixel view centred on the location point, placed by the map at that
    		// geographic point rather than at a screen position.
    		MapView.LayoutParams params = new MapView.LayoutParams(40, 40, point, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
    		mapView.addView(locationMarker, params);
    		
    		// The drawable is read back from the attached view, and started only if not already
    		// running, so the animation plays on the instance the map actually shows.
    		gpsAnimation = (AnimationDrawable)(locationMarker.getBackground());
    		if (!gpsAnimation.isRunning()) {
    			gpsAnimation.start();
    		}
    	}
    }
    
    private void initBubble(Store info) {
    	// The bubble is inflated, added to the map and hidden only on the first call; later calls
    	// keep the existing view and its settings.
    	if (bubbleView == null) {
	    	bubbleView = getLayoutInflater().inflate(R.layout.map_bubble, null);
			MapView.LayoutParams params = new 
			 MapView.LayoutParams(popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, null, Gravity.LEFT|Gravity.TOP);
			mapView.addView(bubbleView, params);
			bubbleView.setVisibility(View.INVISIBLE);
			
			// Calculate the max width of text view(except the info image view).
			ViewGroup root = (ViewGroup)bubbleView.findViewById(R.id.root_view);
			// Text width is the bubble width minus the root's horizontal padding, and the title is
			// first capped 28 px smaller; for example a 540 px popup with 10 px padding on each
			// side gives 520 px for text and 492 px for the title.
			int textWidth = popupWidth - root.getPaddingLeft() - root.getPaddingRight();
			TextView tvTitle = (TextView)(bubbleView.findViewById(R.id.tvTitle));
			tvTitle.setMaxWidth(textWidth - 28);
			int size = root.getChildCount();
			for (int i = 0; i < size; i++) {
				View view = root.getChildAt(i);
				if (view instanceof TextView) {
					TextView textView = (TextView)view;
					textView.setMaxWidth(textWidth);
				}
			}
			
			ImageView navigate = (ImageView)findViewById(R.id.ivNavigate);
			navigate.setOnClickListener(this);
			
			// Clicks on the bubble and on ivNavigate both go to this activity's onClick.
			bubbleView.setOnClickListener(this);
    	}
    }

    /**
     * Field initializers run during construction, before onCreate, so this and the other listener
     * fields already exist when initMap and showRoutePopup attach them.
     */
    OnClickListener zoomClickListener = new StoreMapZoomClickListener(this);
    
    private void initMap() {
    	popupHeight = (int)(ZkbrApplication.screenHeight * 0.6);
    	popupWidth = (int)(ZkbrApplication.screenWidth * 0.75);
    	// Raw list of Store objects; it is empty until parseShops fills it.
    	storeList = new ArrayList();
    	
    	// Set store list function
    	storeBar = (RelativeLayout)findViewById(R.id.storeBarLayout);
		storeBar.setOnClickListener(new DropDownClickListener(this));

		// Set my location function
		myLocationButton = (ImageButton)findViewById(R.id.ImageButtonMyLoc);
		myLocationButton.setOnClickListener(new LocateClickListener(this));
		
		// Set zoom function
		zoomDownButton = (ImageButton)findViewById(R.id.ImageButtonZoomDown);
		zoomDownButton.setOnClickListener(zoomClickListener);
		zoomUpButton = (ImageButton)findViewById(R.id.ImageButtonZoomUp);
		zoomUpButton.setOnClickListener(zoomClickListener);

		// Init map manager.
		mapManager = ZkbrApplication.getMapManager();
		// mapManager is the instance shared through ZkbrApplication; it is started here for the
		// first time, then stopped in onPause and started again in onResume.
		mapManager.start();
		super.initMapActivity(mapManager);

		// Set the map zoom level, default is 10
		mapView = (MapView)findViewById(R.id.mapview);
		mapView.setClickable(true);
		mapView.setBuiltInZoomControls(false);
   	    
        // Get the sensor service.
       	sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
       	locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

        // Realize map controller
		mapController = mapView.getController();
		mapController.setZoom(zoomLevel);
		
		// Init route search
		mkSearch = new MKSearch();
		mkSearch.setTransitPolicy(4);
		// Route search results from mkSearch are delivered to searchListener.
		mkSearch.init(mapManager, searchListener);

		// My location.
		myLocationTitle = getString(R.string.hotel_map_mylocation);
		myLocationOverlay = new MyLocationOverlay(this, mapView);
		// The overlay is added here but is only enabled in onResume and disabled in onPause.
		mapView.getOverlays().add(myLocationOverlay);
		
		// Load the shop list in the background.
		MapInfoLoadTask task = new MapInfoLoadTask(this);
		// Started last, once the map, its controller and the empty storeList are in place.
		task.execute(new Void[0]);
    }

    LocationListener locationListener = new StoreMapLocationListener(this);
    
    AdapterView.OnItemClickListener storeItemClickListener = new StoreMapItemClickListener(this);
    
    /**
     * Builds the shop drop-down once; it sizes the popup from popupWidth and popupHeight, so
     * initMap must already have run, as it does in onCreate.
     */
    private void initStorePopup() {
    	storeListPopup = new PopupWindow(getApplicationContext());
    	storeListPopup.setHeight(popupHeight);
    	storeListPopup.setWidth(popupWidth);
    	storeListPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	ViewGroup view = (ViewGroup)getLayoutInflater().inflate(R.layout.map_storelist, null);
    	storeListView = (ListView)view.findViewById(R.id.lvStore);
    	storeListAdapter = new ShopListAdapter(getApplicationContext());
    	storeListView.setAdapter(storeListAdapter);
    	storeListView.setOnItemClickListener(storeItemClickListener);

    	storeListPopup.setContentView(view);
    	storeListPopup.setFocusable(true);
    	storeListPopup.setTouchable(true);
    }

    private void refreshStoreList() {
    	// An empty storeList leaves the adapter untouched; otherwise the whole list is passed to
    	// addShops and the view is redrawn.
    	if (storeList.size() != 0) {
    		storeListAdapter.addShops(storeList);
    		storeListAdapter.notifyDataSetChanged();
    	}
    }

	/**
	 * Requests all shops from ShopService through the shared ServerRequest instance and returns
	 * the reply string unchanged.
	 */
	final String requestShops() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("servicename", "ShopService");
		params.put("action", "getall");
		ServerRequest service = ServerRequest.getInstance();
		return service.postMap(params, "");
	}

	/**
	 * GPS is tried first and the network provider only when GPS has no cached fix; if both return
	 * null, showMyLocation gets null and the map is left as it is, and if a lookup throws,
	 * lastLocation keeps whatever value it already had.
	 */
	final void locateDevice() {
		try {
	        // Get lastkown location of gps device, otherwise looking for network location.
	        lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	        if (lastLocation == null) {
	        	lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);			
			}
	    	
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
		// Show location on the map.
		showMyLocation(lastLocation);
	}

	/**
	 * Precondition: selectedIndex is a valid index into storeList and bubbleView exists;
	 * parseShops creates the bubble only when at least one shop was parsed.
	 */
	final void showStoreBubble() {
		Store store = (Store)storeList.get(selectedIndex);
		if (store != null) {
			TextView title = (TextView)(bubbleView.findViewById(R.id.tvTitle));
			title.setText(store.shopName);
			destinationName = store.shopName;
			TextView address = (TextView)bubbleView.findViewById(R.id.tvAddress);
			address.setText("联系地址：" + store.address);
			TextView contact = (TextView)bubbleView.findViewById(R.id.tvContact);
			contact.setText("联系人：" + store.contactMan);
			TextView shopid = (TextView)bubbleView.findViewById(R.id.tvShopId);
			shopid.setText("店铺ID：" + store.shopId);
			TextView shopno = (TextView)bubbleView.findViewById(R.id.tvShopNo);
			shopno.setText("店铺编号：" + store.shopNo);
			
			// Update layout parameters to position the bubble at the selected store.
			MapView.LayoutParams params = (MapView.LayoutParams)bubbleView.getLayoutParams();
			// Offsets scale with screen density; at density 2.0 the bubble shifts 4 px left and 36
			// px up, and bottom-centre alignment puts its lower edge above the marker point.
			params.x = -(int)(ZkbrApplication.density * 2);
			params.y = -(int)(ZkbrApplication.density * 18);
			params.alignment = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
			// Shop coordinates are converted to Baidu's coordinate system, and the same point
			// becomes selectedPoint and the target the map animates to.
			params.point = CoordinateConverter.convertToBaidu(store.latitude, store.longitude);
			selectedPoint = params.point;
			mapController.animateTo(params.point);
			
			// Pop out the view.
			mapView.updateViewLayout(bubbleView, params);
			bubbleView.setVisibility(View.VISIBLE);
			// Update z order
			bubbleView.bringToFront();
		}
	}

	/**
	 * Each overlay is removed and its field nulled only if present, so the method can be called
	 * when neither route is shown.
	 */
	final void clearRouteOverlays() {
        if (routeOverlay != null) {
        	mapView.getOverlays().remove(routeOverlay);
            routeOverlay = null;
        }
        if (transitOverlay != null) {
        	mapView.getOverlays().remove(transitOverlay);
        	transitOverlay = null;
        }
    }

	/**
	 * The view and PopupWindow are created only on the first call, and later calls only refresh
	 * texts, listeners and the style; the popup is not shown here but from onClick.
	 */
	public final void showRoutePopup() {
		if (routePopupView == null) {
			routePopupView = getLayoutInflater().inflate(R.layout.routeplan, null);
			// Full width, content height, and focusable so the popup can take keyboard input.
			routePopup = new PopupWindow(routePopupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		
		routePopup
			.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		routePopup
			.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		routePopup.setBackgroundDrawable(dw);
		
	    TextView title = (TextView)(routePopupView.findViewById(R.id.bottom_popup_title));
	    title.setText(R.string.hotel_navigate);
	    
	    TextView from = (TextView)(routePopupView.findViewById(R.id.start));
	    from.setText(myLocationTitle);
	    
	    TextView to = (TextView)(routePopupView.findViewById(R.id.end));
	    to.setText(destinationName);

	    // The cancel slot is hidden and the confirm slot is relabelled as cancel; its clicks and
	    // those of the three travel modes all go to routeClickListener.
	    routePopupView.findViewById(R.id.bottom_popup_cancel).setVisibility(View.GONE);

	    TextView cancel = (TextView)routePopupView.findViewById(R.id.bottom_popup_confirm);
	    cancel.setText(R.string.cancel_popup);
    			
		routePopupView.findViewById(R.id.drive).setOnClickListener(routeClickListener);
		routePopupView.findViewById(R.id.transit).setOnClickListener(routeClickListener);
		routePopupView.findViewById(R.id.walk).setOnClickListener(routeClickListener);
		routePopupView.findViewById(R.id.bottom_popup_confirm).setOnClickListener(routeClickListener);
		
		routePopup.setAnimationStyle(R.style.popupwindow_animation);
	}
	
    /**
     * storeList is cleared before parsing, so a reply that does not start with { leaves it empty
     * and adds nothing to the map.
     */
    public void parseShops(String jsonData) {
    	storeList.clear();
    	try {
    		if (jsonData.startsWith("{")) {
    			JSONObject json = new JSONObject(jsonData);

    			JSONArray rows = json.getJSONArray("Rows");
    			for (int i = 0; i < rows.length(); i++) {
    				JSONObject row = rows.getJSONObject(i);
    				Store info = new Store();
    				info.address = row.getString("Address");
    				info.contactMan = row.getString("ContactMan");
    				// Coordinates arrive as strings and are parsed to float; a bad value or
    				// missing field stops parsing before the overlay is added, keeping only the
    				// rows read so far.
    				info.latitude = Float.parseFloat(row.getString("Latitude"));
    				info.longitude = Float.parseFloat(row.getString("Longitude"));
    				info.shopId = row.getString("ShopID");
    				info.shopNo = row.getString("ShopNO");
    				info.shopName = row.getString("ShopName");
    				storeList.add(info);
    			}
    			
    			Drawable shopMarker = getResources().getDrawable(R.drawable.map_hotel);
    			// The overlay is given the marker drawable and storeList, and zoomToFit then
    			// adjusts mapController so all shops fit on screen.
    			StoreItemOverlay overlay = new StoreItemOverlay(this, shopMarker, storeList);
    			mapView.getOverlays().add(overlay);

    			// Zoom to fit all items.
    			overlay.zoomToFit(mapController);

    			// The bubble and drop-down are filled only when at least one shop exists; with an
    			// empty Rows array both stay unset up.
    			if (storeList.size() > 0) {
    				initBubble((Store)storeList.get(0));
    				refreshStoreList();
    			}
    		}
    	} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
    
	OnClickListener routeClickListener = new RouteModeClickListener(this);
	
    MKSearchListener searchListener = new RouteResultListener(this);
    
	@Override
	protected boolean isRouteDisplayed() {
		// Tells the map framework that no route is being displayed.
		return false;
	}

	@Override
	public void onClick(View v) {
		// ivNavigate sets the destination label again, since it may have changed after
		// showRoutePopup ran, then shows the route popup at the bottom of the window.
		switch (v.getId()) {
			case R.id.ivNavigate:
				TextView to = (TextView)routePopupView.findViewById(R.id.end);
				to.setText(destinationName);
	    		routePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				break;

			case R.id.root_view:
				// Tapping the bubble's root view hides it; it comes back only through
				// showStoreBubble.
				if (bubbleView.getVisibility() == View.VISIBLE) {
					bubbleView.setVisibility(View.INVISIBLE);
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_store);
        // Order matters: initMap sets the popup sizes used by initStorePopup, and showRoutePopup
        // creates routePopup before onClick can show it.
        initMap();
        initStorePopup();
        showRoutePopup();
	}

	@Override
	protected void onPause() {
		// Remove location updates from map services.
		mapManager.getLocationManager().removeUpdates(locationListener);
		myLocationOverlay.disableMyLocation();
		myLocationOverlay.disableCompass();
		// Close map engine
		mapManager.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Register location updates from map services.
		mapManager.getLocationManager().requestLocationUpdates(locationListener);
		myLocationOverlay.enableMyLocation();
		myLocationOverlay.enableCompass();
		// Start map engine
		mapManager.start();
		super.onResume();
	}
	
}
