/*
 * Lets the user pick a train number or city name from a raw-resource list and sends the pick back
 * to RailwaySearchActivity. initViews reads title and requestCode from the extras, loads the list
 * that requestCode selects, attaches a TrainSelectSearchTextWatcher to the search box and builds
 * the dropdown popup. The main list and the dropdown both use this activity as item listener.
 * onItemClick tells them apart by parent and calls returnSelection, which closes the popup, stores
 * a result bundle in frameGroup and goes back.
 */
package com.garbevia.phone.book;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.R;
import com.garbevia.phone.adapter.TrainSelectAdapter;
import com.garbevia.phone.util.AppConstants;
import com.garbevia.phone.util.ResourceReader;

import java.util.List;
import java.util.Vector;

public class TrainSelectActivity extends BaseActivity implements
		AdapterView.OnItemClickListener{

	/**
	 * Echoed back in the result bundle and also decides which resource is loaded; it stays 0 when
	 * the activity has no extras.
	 */
	int requestCode;//used by platform
	String title = "";

	ListView listView = null;
	TextView emptyView = null;
	List names = null;
	List headerPositions = null;
	List<String> entries = null;

	PopupWindow dropdownPopup = null;
	ListView dropdownListView = null;
	EditText searchEditText = null;

	TextWatcher searchWatcher = new TrainSelectSearchTextWatcher(this);

	/**
	 * return to railway search and pass the selected name back 
	 * @param trainName result train name
	 */
    void returnSelection(String trainName) {
		// Closed first, so the popup is dismissed even when trainName is null and nothing else
		// happens.
		dismissDropdown();

		if (trainName != null) {
			Bundle extras = new Bundle();
			extras.putCharSequence("train_name", trainName);
			extras.putInt("requestCode", this.requestCode);
			extras.putInt("resultCode", AppConstants.codeTrainPicked);
			// The result is stored under RailwaySearchActivity's class name and must be in place
			// before goBack runs.
			frameGroup.putBundleExtra(RailwaySearchActivity.class.getName(), extras);
			
			frameGroup.goBack();
		}
	}

    
	/**
	 * init drop down view which is used to display results when user search auto suggestion
	 */
	private void initDropdown() {
		LayoutInflater inflater = getLayoutInflater();
		View dropdown = null;
		dropdown = inflater.inflate(R.layout.search_dropdown_list, null);
		dropdownListView = (ListView) dropdown.findViewById(R.id.search_dropdown_list);
		// Shares this activity as listener with the main list; onItemClick separates the two by
		// parent.
		dropdownListView.setOnItemClickListener(this);

		// create search dropdown popup
		dropdownPopup = new PopupWindow(dropdown, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// A background drawable is set because a PopupWindow only dismisses on an outside touch
		// when it has one; with setOutsideTouchable(true), a tap outside closes it.
		ColorDrawable drawable = new ColorDrawable(getResources().getColor(android.R.color.darker_gray));
		dropdownPopup.setBackgroundDrawable(drawable);
		dropdownPopup.setOutsideTouchable(true);
		dropdownPopup.setWindowLayoutMode(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// INPUT_METHOD_NEEDED keeps the soft keyboard usable while the full-screen popup covers
		// the page, so typing in the search box can go on.
		dropdownPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
	}

	private void dismissDropdown() {
		if (dropdownPopup != null && dropdownPopup.isShowing()) {
			dropdownPopup.dismiss();
		}
	}

	@Override
	protected void initViews() {
		this.setContentView(R.layout.train_select);
		//get src values
		Bundle extras = this.getActivityExtras();
		if(extras!=null){
			this.title = extras.getString("title");
			this.requestCode = extras.getInt("requestCode");
		}
		
		listView = (ListView) findViewById(R.id.train_select_list);
		
		//get data from raw resource
		Vector namesVector;
		// codeTrainName selects railway_numbers; every other code selects railway_cities.
		if(requestCode==AppConstants.codeTrainName){
			namesVector = ResourceReader.readResourceLines(this.getApplicationContext(), R.raw.railway_numbers);
		}
		else {
			namesVector = ResourceReader.readResourceLines(this.getApplicationContext(), R.raw.railway_cities);
		}
		//bind data to list
		names = (List) namesVector.get(0);
		// Elements 0 to 2 of the Vector are taken as the names, the header positions and the
		// entries, so fewer than three elements would throw here.
		headerPositions = (List) namesVector.get(1);
		entries = (List) namesVector.get(2);
		
		TrainSelectAdapter trainSelectAdapter = new TrainSelectAdapter(this.getApplicationContext(), names);
		trainSelectAdapter.setHeaders(headerPositions);
		
		listView.setAdapter(trainSelectAdapter);
	
		//set item click listener
		listView.setOnItemClickListener(this);
		
		searchEditText = (EditText) findViewById(R.id.train_select_search);
		searchEditText.addTextChangedListener(searchWatcher);
		
		//add dropdown list and bind item click listener
		initDropdown();
	}


	@Override
	public void onItemClick(AdapterView parent, View clickedView, int position, long id) {
		//name selected
		if (parent == dropdownListView) {
			// Items are cast to String, so whichever adapter the dropdown holds must return String
			// items.
			returnSelection((String) dropdownListView.getAdapter().getItem(position));
		}
		else if (parent == listView){
			returnSelection((String) listView.getAdapter().getItem(position));
		}
    }

}
