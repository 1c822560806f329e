/*
 * Lets the user pick a city for the flight or hotel search screen and returns it through the
 * shared frameGroup. initViews reads title, requestCode and the visitor type from the extras. It
 * fills the main list from the raw flight_cities resource, with header rows marked, and hooks a
 * text watcher to the search box. A full-screen popup list is also prepared for search results.
 * Both the main list and the popup list use one item-click listener. returnCity hides the popup,
 * stores the chosen city for the calling search screen and goes back.
 */
package com.garbevia.phone.book;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.R;
import com.garbevia.phone.adapter.CitySelectAdapter;
import com.garbevia.phone.util.AppConstants;
import com.garbevia.phone.util.ResourceReader;

import java.util.List;
import java.util.Vector;

public class CitySelectActivity extends BaseActivity {

	/**
	 * Echoed back in the result bundle so the calling screen can tell which of its city fields
	 * asked.
	 */
	int requestCode;
	
	String title = "";
	ListView cityListView = null;
	ListView suggestListView = null;
	TextView titleView = null;

	List cityNames = null;
	List headerPositions = null;
	List cityEntries = null;

	/**
	 * Compared with AppConstants.cityVisitorFlight and cityVisitorHotel to pick which screen
	 * receives the result.
	 */
	int visitorType;
	PopupWindow dropdownPopup = null;
	PopupWindow spareDropdownPopup = null;
	ListView dropdownList = null;
	
	EditText searchInput = null;
	
	/**
	 * Built in a field initializer holding this activity; it exists before initViews attaches it
	 * to the search box.
	 */
	TextWatcher searchWatcher = new CitySearchWatcher(this);

	/**
	 * One listener instance serves the main city list and the popup list, so a pick from either
	 * ends the same way.
	 */
	AdapterView.OnItemClickListener itemClickListener = new CitySelectItemClickListener(this);
	
	@Override
	protected void initViews() {
		setContentView(R.layout.city_select);
		Bundle bundle = this.getActivityExtras();
		if(bundle!=null){
			title = bundle.getString("title");
			requestCode = bundle.getInt("requestCode");
			visitorType = bundle.getInt("cityVisitor");
		}
		openPage(title);
        cityListView = (ListView) findViewById(R.id.city_select_list);
        
		
		// The resource yields three lists: every line's name at 0, the positions of the "[...]"
		// header lines at 1, and the full text of the city lines at 2.
		Vector cityLines = ResourceReader.readResourceLines(getApplicationContext(), R.raw.flight_cities);
		cityNames = (List) cityLines.get(0);
		headerPositions = (List) cityLines.get(1);
		cityEntries = (List) cityLines.get(2);
		
		CitySelectAdapter adapter = new CitySelectAdapter(context, cityNames);
		// The header positions mark the section header rows of the name list.
		adapter.setHeaders(headerPositions);
		
		cityListView.setAdapter(adapter);
		cityListView.setOnItemClickListener(itemClickListener);
		
		searchInput = (EditText) findViewById(R.id.city_select_search);
		searchInput.addTextChangedListener(searchWatcher);
		
		initDropdown();
	}
	
	/**
	 * A null city only dismisses the popup. A visitor type matching neither screen still goes
	 * back, but without storing a result.
	 */
	void returnCity(String city){
		dismissDropdown();
		if(city!=null){
			Bundle bundle = new Bundle();
			bundle.putCharSequence("city_name", city);
			bundle.putInt("requestCode", requestCode);
			// The bundle carries requestCode and resultCode as values, since frameGroup navigation
			// does not go through onActivityResult.
			bundle.putInt("resultCode", AppConstants.codeCityPicked);
			if(visitorType == AppConstants.cityVisitorFlight){
				// 去航空查询页面
				frameGroup.putBundleExtra(FlightSearchActivity.class.getName(), bundle);
			}else if(visitorType == AppConstants.cityVisitorHotel){
				// 去酒店查询页面
				frameGroup.putBundleExtra(HotelSearchActivity.class.getName(), bundle);
			}
			frameGroup.goBack();
		}
	}
	
	/**
	 * Only builds the popup; it is not shown here.
	 */
	private void initDropdown() {
		View view = getLayoutInflater().inflate(R.layout.search_dropdown_list,
				null);
		dropdownList = (ListView) view.findViewById(R.id.search_dropdown_list);
		dropdownList.setOnItemClickListener(itemClickListener);
		dropdownPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// A background drawable is set along with outside-touchable so touches outside the popup
		// can dismiss it.
		ColorDrawable dw = new ColorDrawable(Color.WHITE);
		dropdownPopup.setBackgroundDrawable(dw);
		dropdownPopup.setOutsideTouchable(true);
		dropdownPopup.setWindowLayoutMode(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// INPUT_METHOD_NEEDED keeps the soft keyboard usable while the popup covers the screen, so
		// typing can go on.
		dropdownPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
	}
	
	private void dismissDropdown(){
		if(dropdownPopup!=null && dropdownPopup.isShowing()){
			dropdownPopup.dismiss();
		}
	}
}
