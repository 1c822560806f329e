/*
 * Shows one hotel's details in five tabbed modules (rooms, introduction, comments, images and
 * map), loaded from the booking server. initViews reads the hotel id and the check-in and
 * check-out times from the extras and wires the views and the tab bar. loadHotelInfo then starts a
 * HotelDetailTask tagged "getInfo". fetchData builds and sends the request for a tag, and
 * onDataReceived branches on the same tag to parse the reply and fill the views. Comments are
 * requested only on the first visit to the comments tab. The map tab opens HotelDetailsMapActivity
 * with the coordinates kept from the info reply.
 */
package com.garbevia.phone.book;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.R;
import com.garbevia.phone.adapter.HotelCommentAdapter;
import com.garbevia.phone.adapter.HotelPhotoAdapter;
import com.garbevia.phone.adapter.HotelRoomAdapter;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.JsonResponseParser;
import com.garbevia.phone.util.ServerRequest;
import com.garbevia.phone.widget.OnTabSelectedListener;
import com.garbevia.phone.widget.SingleExpandableListView;
import com.garbevia.phone.widget.TabView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.message.BasicNameValuePair;

public class HotelDetailActivity extends BaseActivity implements OnTabSelectedListener {

	/**
	 * Parallel to tabIcons. The position of each entry is both the tab index and the flipper
	 * child: 0 rooms, 1 introduction, 2 comments, 3 images, 4 map.
	 */
	int[] tabTitles = new int[]{R.string.room_type, R.string.introduction, R.string.comment_button, R.string.image, R.string.map};
	int[] tabIcons = new int[]{R.drawable.hotel_details_tab_room, R.drawable.hotel_details_tab_intro, R.drawable.hotel_details_tab_comment, R.drawable.hotel_details_tab_image, R.drawable.hotel_details_tab_map};
	TabView tabView = null;
	
	SingleExpandableListView roomList = null;
	String hotelId = "";
	Calendar checkInDate = null;
	Calendar checkOutDate = null;
	
	View progressLayout = null;
	TextView addressText = null;
	RatingBar starRating = null;
	ViewFlipper moduleFlipper = null;
	
	/**
	 * Paging values sent in the comments request. Nothing here changes them, so only page 0 of 20
	 * items is asked for.
	 */
	int commentPageIndex = 0;
	int commentPageSize = 20;
	ListView commentList = null;
	/**
	 * Stays true until the comments tab is first shown, so comments are fetched at most once.
	 */
	boolean commentLoadPending = true;
	boolean roomLoaded = true;
	ViewSwitcher introSwitcher = null;
	ViewSwitcher commentSwitcher = null;
	ViewSwitcher photoSwitcher = null;
	ViewSwitcher mapSwitcher = null;
	
	View introContainer = null;
	GridView photoGrid = null;
	WebView mapWebView = null;
	/**
	 * Both stay 0 until an info reply carries usable values. showEmptyState hides the map view
	 * while longitude is 0.
	 */
	double longitude = 0, latitude = 0;
	String hotelName = "";
	
    private void setCommentAdapter(List items) {
    	HotelCommentAdapter commentAdapter = new HotelCommentAdapter(context, items);
    	commentList.setAdapter(commentAdapter);
    }
    
    private void showHotelInfo(Map data) {
    	// fieldIds and fieldKeys are paired by index. For example, hotel_detail_traffic gets the
    	// value under "TrafficAndAroundInformations".
    	int[] fieldIds = new int[]{R.id.hotel_detail_name, R.id.hotel_detail_introduction, R.id.hotel_detail_services, R.id.hotel_detail_traffic};
    	String[] fieldKeys = new String[]{"HotelName", "FeatureInfo", "GeneralAmenities", "TrafficAndAroundInformations"};
    	int index = 0;
    	for(int fieldId:fieldIds) {
    		((TextView)findViewById(fieldId)).setText((CharSequence) data.get(fieldKeys[index]));
    		index++;
    	}
    }

    private void showHotelDetail(Map data, List rooms, List priceList)
    {
    	hotelName = ((String)data.get("HotelName")).toString();
    	openPage(hotelName);
		// A star value of "null" or "0" hides the rating bar. For example, "4" sets 4 stars and a
		// rating of 4.
		String rsstar = ((String)data.get("Star")).toString();
        if (!rsstar.equals("null") && !rsstar.equals("0"))
        {
			starRating.setNumStars(Integer.valueOf(rsstar));
			starRating.setRating(Integer.valueOf(rsstar));
        } else {
        	starRating.setVisibility(View.GONE);
        }
        addressText.setText(((String)data.get("Address")).toString());

        // The expandable room list is built only when there are rooms. Group rows bind
        // FirstDayPrice, RoomTypeName and IsAvailable. Child rows come from priceList and bind
        // area, floor, breakfast, bed and network.
        if (rooms.size() > 0)
        {
        	HotelRoomAdapter roomAdapter = new HotelRoomAdapter(this, rooms, R.layout.hotel_detail_roomitem, new String[] {"FirstDayPrice", "RoomTypeName", "IsAvailable" }, new int[] { R.id.hotel_detail_room_price, R.id.hotel_detail_room_title, R.id.hotel_detail_room_book_text }, priceList, R.layout.hotel_detail_roomdescription,
        			new String[] {"area", "floor", "breakfast", "bed", "network" }, 
        			new int[] { R.id.hotel_room_area, R.id.hotel_room_floor, R.id.hotel_room_breakfast, R.id.hotel_room_double_bed, R.id.hotel_room_network });
        	roomList.setAdapter(roomAdapter);
        	// Opens the first room so its description shows without a tap.
        	roomList.expandGroup(0);
        }
    }
    
    private void setPhotoAdapter(List items) {
    	HotelPhotoAdapter photoAdapter = new HotelPhotoAdapter(context, items);
    	photoGrid.setAdapter(photoAdapter);
    }
    
    private void loadHotelInfo() {
    	// Resets to the room module and tab 0 before the info request starts.
    	moduleFlipper.setDisplayedChild(0);
    	tabView.selectTab(0);
    	new HotelDetailTask(this).execute("getInfo");
    }
    
    /**
     * Used when the info reply has no usable hotel name. Each of the four switchers is set to its
     * second child.
     */
    private void showEmptyState() {
    	openPage("");
		starRating.setVisibility(View.GONE);
		mapWebView.setVisibility(longitude == 0? View.INVISIBLE : View.VISIBLE);
		introSwitcher.setDisplayedChild(1);
		commentSwitcher.setDisplayedChild(1);
		photoSwitcher.setDisplayedChild(1);
		mapSwitcher.setDisplayedChild(1);
    }
    
    /**
     * Builds the JSON body by string concatenation. "getInfo" (in any case) asks for hotel detail;
     * any other tag asks for comments. The result is whatever ServerRequest.send returns for the
     * Hotel.aspx address.
     */
    public String fetchData(String action) {
    	List params = new ArrayList();
    	String json;
        if (action.equalsIgnoreCase("getInfo"))
        {
        	// HotelId goes in without quotes, so it must be numeric text. Each date is written as
        	// "\/Date(millis+0800)\/", with the calendar's epoch milliseconds and a fixed +0800
        	// offset. This branch reads both calendars, so it needs the extras from initViews.
        	json = "{"+ZkbrApplication.getHeader()+",\"HotelId\":"+hotelId+",\"CheckInDate\":\"\\/Date(" + 
        					checkInDate.getTimeInMillis() + "+0800)\\/" + 
        					"\",\"CheckOutDate\":\"\\/Date(" + 
        					checkOutDate.getTimeInMillis() + "+0800)\\/" + 
        					"\",\"CurrencySupport\":false,\"Filter\":0}";
        	params.add(new BasicNameValuePair("action", "GetHotelDetail"));
        }
        else
        {
        	json = "{"+ZkbrApplication.getHeader()+",\"HotelId\":"+hotelId+",\"PageIndex\":"+commentPageIndex+",\"PageSize\":"+commentPageSize+"}";
            params.add(new BasicNameValuePair("action", "GetHotelComments"));
        }
        
        // Both requests are sent uncompressed, with the JSON under the "req" parameter.
        params.add(new BasicNameValuePair("compress", "false"));
    	params.add(new BasicNameValuePair("req", json));

    	return ServerRequest.getInstance().send(params, ZkbrApplication.getBookAddress()+"Hotel.aspx", true);
    }
    
	@Override
	protected void initViews() {
		setContentView(R.layout.hotel_details);
    	ZkbrApplication.getInstance().addActivity(this);

    	Bundle bundle = this.getActivityExtras();
		// Without extras, hotelId stays "" and both calendars stay null.
		if(bundle != null) {
			hotelId = bundle.getString("id");
			checkInDate = Calendar.getInstance();
			checkInDate.setTimeInMillis(bundle.getLong("date1"));
			// The times are also recorded in SessionStore alongside the local calendars.
			SessionStore.setStartTime(checkInDate.getTimeInMillis());
			checkOutDate = Calendar.getInstance();
			checkOutDate.setTimeInMillis(bundle.getLong("date2"));
			SessionStore.setEndTime(checkOutDate.getTimeInMillis());
		}
		
		mapSwitcher = (ViewSwitcher)findViewById(R.id.hotel_detail_mapswitcher);
		commentSwitcher = (ViewSwitcher)findViewById(R.id.hotel_detail_commentswitcher);
		photoSwitcher = (ViewSwitcher)findViewById(R.id.hotel_photo_switcher);
		introContainer = findViewById(R.id.hotel_detail_introduction_container);
		introSwitcher = (ViewSwitcher)findViewById(R.id.hotel_detail_introswitcher);
		mapWebView = (WebView)findViewById(R.id.hotel_detail_map);
		photoGrid = (GridView)findViewById(R.id.hotel_photo_thumbnails);
		moduleFlipper = (ViewFlipper)findViewById(R.id.hotel_detail_modules);
		moduleFlipper.setDisplayedChild(0);
		commentList = (ListView)findViewById(R.id.hotel_detail_comments);
		progressLayout = findViewById(R.id.progressLayout);
		
		tabView = (TabView)findViewById(R.id.hotel_details_tab);
		// Builds one tab per entry of tabTitles, each with the icon at the same index.
		tabView.addImageItems(R.layout.tab_icon_btn_middle_hotel_details, R.id.tab_btn_text, tabTitles, R.id.tab_btn_img, tabIcons);
		tabView.setOnTabSelectedListener(this);
		tabView.selectTab(0);
		
		starRating = (RatingBar)findViewById(R.id.hotel_detail_star);
		addressText = (TextView)findViewById(R.id.hotel_detail_address);
		roomList = (SingleExpandableListView)findViewById(R.id.hotel_detail_rooms);
		
		loadHotelInfo();
	}

	@Override
	public void onTabSelected(View view, int index) {
		moduleFlipper.setDisplayedChild(index);
		// The flag is cleared before the task starts, so later visits to tab 2 do not fetch again.
		if(index == 2 && commentLoadPending) {
			commentLoadPending = false;
			new HotelDetailTask(this).execute("getComment");
    	}
		// The introduction views are visible only on tab 1, and the map switcher only on tab 4.
		introSwitcher.setVisibility(index == 1? View.VISIBLE : View.INVISIBLE);
		introContainer.setVisibility(index == 1? View.VISIBLE : View.INVISIBLE);
		mapSwitcher.setVisibility(index == 4? View.VISIBLE : View.INVISIBLE);
		// Choosing tab 4 opens the map screen right away. If the info reply has not supplied
		// coordinates yet, it receives 0 and 0.
		if(index == 4) {
			Bundle bundle = new Bundle();
			bundle.putDouble("longitude", longitude);
			bundle.putDouble("latitude", latitude);
			bundle.putString("name", hotelName);
			frameGroup.navigateToWithBundle(HotelDetailsMapActivity.class, bundle);
		}
	}

	/**
	 * actionTag is the string given to execute. For "getInfo" the parser returns the info map at
	 * index 0, then the rooms, their additional info and the photos.
	 */
	public void onDataReceived(String jsonData, String actionTag) {
		if(actionTag.equalsIgnoreCase("getInfo")) {
			// A null result leaves the screen unchanged. Otherwise the info map sits at index 0,
			// followed by the rooms, their additional info and the photos.
			Vector items = JsonResponseParser.getInstance().parseHotelDetail(jsonData);
			if(items != null) {
				Map info = (Map)items.get(0);
				List roomsInfo = (List)items.get(1);
				List additionInfo = (List)items.get(2);
				List photos = (List)items.get(3);

				// The rating bar is hidden first and shown again only for a reply with a usable
				// name. showHotelDetail may still hide it again for a star value of "0" or "null".
				starRating.setVisibility(View.GONE);
								
				// A name that is missing as text "null" or is empty counts as no hotel, and the
				// empty state is shown.
				if (info.size() > 0 && !((String)info.get("HotelName")).equals("null") && !((String)info.get("HotelName")).equals("")) {
					starRating.setVisibility(View.VISIBLE);
		            showHotelDetail(info, roomsInfo, additionInfo);
		            showHotelInfo(info);
		            SessionStore.setHotelInfo(info);
		            setPhotoAdapter(photos);
		            // Coordinates are parsed only when the Longitude key exists and neither value
		            // is the text "null". Otherwise they stay 0.
		            if (info.containsKey("Longitude") && !((String)info.get("Longitude")).toString().equals("null") && !((String)info.get("Latitude")).toString().equals("null") ) {
		            	longitude = Double.parseDouble(((String)info.get("Longitude")).toString());
						latitude = Double.parseDouble(((String)info.get("Latitude")).toString());
		            }
		        } else {
		        	showEmptyState();
		        }
			} 
		} else {
			// The comment list is element 1 of the parsed reply. An empty list leaves the comments
			// list without an adapter.
			List comments = (List)JsonResponseParser.getInstance().parseComments(jsonData).get(1);
			if (comments.size() > 0) {
	        	setCommentAdapter(comments);
	        }
		}
	}
}
