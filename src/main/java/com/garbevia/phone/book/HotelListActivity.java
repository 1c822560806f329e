/*
 * Shows a paged list of hotels for the search values passed in the activity extras. initViews
 * reads the dates, city, price bounds, radius and nearby flag, adds a clickable footer to the
 * list, then calls loadFirstPage, which resets paging state and starts a HotelListTask.
 * requestHotelList builds a JSON request from those values and the current page index and posts
 * it. showSearchResult parses a reply, writes the total count, and either creates the adapter or
 * appends rows to it. pageIndex, noMoreData, hotelAdapter and the listeners are package-private,
 * so the task and listener classes built with this activity can reach them.
 */
package com.garbevia.phone.book;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.R;
import com.garbevia.phone.adapter.HotelListAdapter;
import com.garbevia.phone.application.CoordinateUtil;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.JsonResponseParser;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import org.apache.http.message.BasicNameValuePair;

public class HotelListActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Both dates default to the current time when there are no extras; their milliseconds go into
	 * the request's CheckInDate and CheckOutDate.
	 */
	Calendar checkInDate = null, checkOutDate = null;
	private String cityName = "";
	/**
	 * highestPrice comes from extra "price1" and lowestPrice from "price2"; both stay 0 without
	 * extras and are sent unchanged.
	 */
	private int highestPrice = 0, lowestPrice = 0;
	View progressLayout = null;
	private ListView resultListView = null;
	private ViewSwitcher listSwitcher = null;
	/**
	 * Holds the list from the latest parse. initViews creates it so that loadFirstPage can clear
	 * it, and showSearchResult then replaces it with the parsed page.
	 */
	private List hotelList = null;
	/**
	 * Sent as PageSize, so each request asks for up to 20 hotels.
	 */
	private int pageSize = 20;
	/**
	 * Sent as PageIndex; loadFirstPage sets it to 1, so numbering starts at 1.
	 */
	int pageIndex = 0;
	private View footerView = null;
	private TextView footerText = null;
	/**
	 * Stays null until the first non-empty page arrives, which is how showSearchResult tells a
	 * first page from later ones.
	 */
	HotelListAdapter hotelAdapter = null;

	/**
	 * searchRadius is sent as Radius and nearbySearch as IsPositioning, together with the
	 * coordinates held in CoordinateUtil.
	 */
	private int searchRadius = 0;
	private boolean nearbySearch = false;
	boolean noMoreData;
	
	private View.OnClickListener footerClickListener = new HotelListMoreListener(this);

	AdapterView.OnItemClickListener itemClickListener = new HotelListItemClickListener(this);

	/**
	 * Parses the hotel list response and shows the count and the hotels.
	 */
	void showSearchResult(final String netData) {
		// The parsed Vector is expected to hold the total hotel count at index 0 and this page's
		// hotels at index 1. A null or empty result leaves the screen unchanged.
		final Vector items = JsonResponseParser.getInstance().parseHotelList(
				netData);
		if (items == null || items.size() < 1)
			return;
		((TextView) findViewById(R.id.hotel_list_count)).setText("共"
				+ items.get(0).toString() + "家");
		this.hotelList = (List)items.get(1);
		// An empty or null first page shows child 1 of the switcher instead of adding rows.
		if(hotelList!=null && hotelList.size()>0)
		{
			// With 20 rows per page, the first page creates the adapter with 20 rows; page 2
			// appends 20 more, giving 40, and notifyDataSetChanged redraws the list.
			if(hotelAdapter==null)
			{
				hotelAdapter = new HotelListAdapter(this, hotelList);
				resultListView.setAdapter(hotelAdapter);
			}
			else
			{
				hotelAdapter.addItems(hotelList);
				hotelAdapter.notifyDataSetChanged();
			}	
		}
		else if(hotelAdapter==null)
			listSwitcher.setDisplayedChild(1);
	}

	/**
	 * Requires hotelList, footerView and footerText to be set already, which initViews does before
	 * calling this. It re-enables the footer and resets its text so that a new search can page
	 * again.
	 */
	private void loadFirstPage() {
		this.hotelList.clear();
		noMoreData=false;
		this.pageIndex = 1;
		footerView.setEnabled(true);
		footerText.setText("获取更多...");
		HotelListTask task = new HotelListTask(this);
		task.execute();
	}

	/**
	 * Builds the JSON by string concatenation. Dates use the "\/Date(millis+0800)\/" form, so a
	 * check-in of 1000 ms becomes \/Date(1000+0800)\/. The JSON is sent as the "req" form field,
	 * together with action=GetHotelList and compress=false, to the booking address plus
	 * "Hotel.aspx". The raw reply string from send is returned unparsed for showSearchResult.
	 */
	final String requestHotelList() {
		List nvps = new ArrayList();
		long date1 = checkInDate.getTimeInMillis();
		long date2 = checkOutDate.getTimeInMillis();
		String postData = "{" + ZkbrApplication.getHeader()
				+ ",\"CityName\":\"" + this.cityName + "\","
				+ "\"HotelName\":null,\"HighestPrice\":" + this.highestPrice
				+ ",\"LowestPrice\":" + this.lowestPrice + ","
				+ "\"AreaName\":null,\"Radius\":" + this.searchRadius + ","
				+ "\"CheckInDate\":\"\\/Date(" + date1
				+ "+0800)\\/\",\"CheckOutDate\":\"\\/Date(" + date2 + "+0800)\\/\","
				+ "\"StarCode\":0,\"OrderBy\":0,\"IsPositioning\":"
				+ this.nearbySearch
				+ ",\"Longitude\":"
				+ CoordinateUtil.longitude
				+ ",\"Latitude\":"
				+ CoordinateUtil.latitude
				+ ","
				+ "\"PageSize\":"
				+ +pageSize
				+ ",\"PageIndex\":"
				+ pageIndex
				+ ",\"Filter\":0,"
				+ "\"HotelBrandID\":0}";
		nvps.add(new BasicNameValuePair("action", "GetHotelList"));
		nvps.add(new BasicNameValuePair("compress", "false"));
		nvps.add(new BasicNameValuePair("req", postData));
		String netData = ServerRequest.getInstance().send(nvps,
				ZkbrApplication.getBookAddress()+ "Hotel.aspx", true);

		return netData;
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.hotel_list);
		ZkbrApplication.getInstance().addActivity(this);

		checkInDate = Calendar.getInstance();
		checkOutDate = Calendar.getInstance();
		Bundle params = getActivityExtras();
		if (params != null) {
			checkInDate.setTimeInMillis(params.getLong("date1"));
			checkOutDate.setTimeInMillis(params.getLong("date2"));
			cityName = params.getString("city");
			highestPrice = params.getInt("price1");
			lowestPrice = params.getInt("price2");
			searchRadius = params.getInt("radius");
			nearbySearch = params.getBoolean("nearby");
		}
		listSwitcher = ((ViewSwitcher) findViewById(R.id.hotel_list_listswitcher));
		progressLayout = findViewById(R.id.progressLayout);
		resultListView = (ListView) findViewById(R.id.hotel_list_results);
		resultListView.setOnItemClickListener(this.itemClickListener);
		// The footer is added before any adapter is set, because the adapter is only created later
		// in showSearchResult.
		footerView = LayoutInflater.from(this.context).inflate(
				R.layout.list_footer2, null);
		footerText = (TextView) footerView
				.findViewById(R.id.loading_footer2_msg);
		// loadFirstPage overwrites this footer text almost at once.
		footerText.setText("更多酒店...");
		resultListView.addFooterView(footerView);
		footerView.setOnClickListener(footerClickListener);

		((TextView) findViewById(R.id.hotel_list_status_checkin)).setText(DateFormat
				.format("yyyy-MM-dd", checkInDate));
		((TextView) findViewById(R.id.hotel_list_status_checkout)).setText(DateFormat
				.format("yyyy-MM-dd", checkOutDate));
		// Must be created before loadFirstPage, which clears it.
		this.hotelList = new ArrayList();
		this.loadFirstPage();
	}
}
