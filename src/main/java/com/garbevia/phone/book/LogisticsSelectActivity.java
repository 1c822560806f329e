/*
 * Lets the user pick a carrier from a list read out of a raw resource, where header lines are
 * shown but disabled, with a search box and a dropdown popup for filtering. The list and the
 * dropdown share one item-click listener, and the text watcher is attached to the search box.
 * returnLogisticsName closes the dropdown and passes the chosen line to LogisticsActivity under
 * "logistics_name", then goes back. initViews must set appContext before building the list, and it
 * creates the popup last.
 */
package com.garbevia.phone.book;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.R;
import com.garbevia.phone.util.ResourceReader;

import java.util.List;
import java.util.Vector;

/**
 * 快递公司选择
 */

public class LogisticsSelectActivity extends BaseActivity {

	
	/**
	 * Filled from the "title" intent extra when extras exist; otherwise it stays empty.
	 */
	String title = "";
	ListView selectList = null;
	ListView spareList = null;
	TextView titleView = null;
	
	List names = null;
	List headerPositions = null;
	/**
	 * Full text of each company line, at the same index the resource reader gives it.
	 */
	List<String> entries = null;
	PopupWindow searchPopup = null;
	PopupWindow extraPopup = null;
	ListView searchDropdownList = null;

	
	EditText searchInput = null;
	
	Context appContext  = null;
	String selectedName = null;

	/**
	 * Both listeners are built at construction with a reference to this activity.
	 */
	TextWatcher searchWatcher = new LogisticsSearchTextWatcher(this);
	AdapterView.OnItemClickListener itemClickListener = new LogisticsItemClickListener(this);
	
	/**
	 * Always closes the search dropdown; a null item only closes it and stays on this screen.
	 */
	void returnLogisticsName(String item)
	{
		this.dismissSearchPopup();
		
		if(item!=null){
			Bundle bundle = new Bundle();
			bundle.putString("logistics_name", item);
	        // The bundle is keyed by LogisticsActivity's class name so that screen can find it on
	        // resume.
	        frameGroup.putBundleExtra(LogisticsActivity.class.getName(), bundle);
	        frameGroup.goBack();
		}		
	}

	private void initExpressList() {

		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			title = bundle.getString("title");
		}
		titleView = (TextView)findViewById(R.id.logistics_head_title);
		titleView.setText(title);	
		
		selectList = (ListView)findViewById(R.id.logistics_select_list);

		// The resource yields three lists: every line's name at 0, the positions of the "[...]"
		// header lines at 1, and the full text of the company lines at 2.
		Vector logisticsCorpList=ResourceReader.readResourceLines(this.getApplicationContext(), R.raw.express);
		this.names=(List)logisticsCorpList.get(0);
		this.headerPositions=(List)logisticsCorpList.get(1);
		this.entries=(List)logisticsCorpList.get(2);

		com.garbevia.phone.adapter.LogisticsSelectAdapter entryAdapter = 
			new com.garbevia.phone.adapter.LogisticsSelectAdapter(appContext, this.names);
		// Header lines stay visible as group labels but cannot be picked.
		entryAdapter.setDisabledPositions(headerPositions);
		this.selectList.setAdapter(entryAdapter);
		this.selectList.setOnItemClickListener(this.itemClickListener);	
		
		this.searchInput = (EditText)findViewById(R.id.logistics_select_search);
		this.searchInput.addTextChangedListener(searchWatcher);
	
	}	

	private void createSearchPopup() {
		View dropdownView = this.getLayoutInflater().inflate(R.layout.search_dropdown_list, null);
		

		this.searchDropdownList = (ListView) dropdownView.findViewById(R.id.search_dropdown_list);
		// The dropdown reuses the main list's click listener, so a pick from either path ends in
		// the same handling.
		this.searchDropdownList.setOnItemClickListener(itemClickListener);		

		// The dropdown covers the full window.
		this.searchPopup = new PopupWindow(dropdownView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// A background drawable is needed for the outside-touchable setting to dismiss the popup.
		ColorDrawable dw = new ColorDrawable(Color.WHITE);
		this.searchPopup.setBackgroundDrawable(dw);
		this.searchPopup.setOutsideTouchable(true);
		this.searchPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	    // Lets the soft keyboard stay usable while the full-window popup is open.
	    this.searchPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);	    
	}
	/**
	 * Does nothing when the popup has not been created or is not showing.
	 */
	private void dismissSearchPopup()
	{
		if (this.searchPopup != null &&
			this.searchPopup.isShowing())
		{
			this.searchPopup.dismiss();
		}
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.logistics_select);	

		// Must be set before initExpressList, which hands appContext to the list adapter.
		this.appContext = this.getApplicationContext();
		this.initExpressList();
	
		this.createSearchPopup();
	}

}
