/*
 * Runs the train ticket search screen, with three tabs in a ViewFlipper switched by a segmented
 * radio group: by start and end station, by train name, and by station. Station, train and date
 * fields open pickers through shared click listeners. Picked values come back in one of two ways,
 * an Intent to onActivityResult or a bundle read in onResume, and both route by requestCode into
 * the matching text view. Two bottom popups, for leave and arrive time, show the same time-range
 * adapter. applyTimeArea writes a chosen range into the date view picked by dateTargetId.
 * initViews builds timeAdapter before the popups, which need it.
 */
package com.garbevia.phone.book;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.R;
import com.garbevia.phone.util.AppConstants;
import com.garbevia.phone.view.SegmentedRadioGroup;

/**
 * 火车票查询
 */

public class RailwaySearchActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Fields filled from picker results: the start and end stations, the two dates, and the train
	 * and station names.
	 */
	TextView startStationView;
	TextView arriveStationView;
	TextView leaveDateView;
	TextView arriveDateView;
	TextView trainNameView;
	TextView stationNameView;
	
	/**
	 * Placeholder labels that are hidden once a train or station name is filled in.
	 */
	private TextView trainNameLabel;
	private TextView stationNameLabel;
	
	private LinearLayout trainNameTrigger; 
	private LinearLayout stationTrigger; 
	private LinearLayout leaveDateTrigger; 
	private LinearLayout arriveDateTrigger; 
	
	private LinearLayout byStartEndSubmit;
	private LinearLayout byTrainNameSubmit;
	private LinearLayout byStationSubmit;
	
	/**
	 * Public so outside listeners can flip tabs.
	 */
	public ViewFlipper tabFlipper;
	SegmentedRadioGroup tabGroup;    
    
    /**
     * applyTimeArea treats the leave-date trigger id as "leave" and any other value as "arrive".
     */
    int dateTargetId;	
	
    View headerView = null;
    View placeholderView = null;
    TextView hintView = null;
    ImageView arrowImage = null;
 
    
    int selectedIndex = -1;
    
 
    
    /**
     * The row pre-checked when each time popup is built; -1 skips pre-checking.
     */
    int leaveTimeIndex = 0;
    int arriveTimeIndex = 0;
    String[] timeAreas = null;
    /**
     * Shared by both time popups; each ListView keeps its own checked state.
     */
    ArrayAdapter timeAdapter = null;
    View popupAnchor = null;
    PopupWindow leaveTimePopup = null;
    PopupWindow arriveTimePopup = null;
    ListView leaveTimeList = null;
    ListView arriveTimeList = null;
       
    /**
     * These listeners are created at construction with this activity, so they exist before
     * initViews attaches them.
     */
    View.OnClickListener triggerClickListener = new RailwayTriggerClickListener(this);

    View.OnClickListener dateClickListener = new RailwayDateTriggerClickListener(this);

    RadioGroup.OnCheckedChangeListener tabCheckListener = new RailwayTabCheckedListener(this);

    
    final View findMainView () { return this.findViewById(R.id.railway_search_main); }
    	
    
    /**
     * Needs timeAdapter and leaveTimeIndex set first, because the list is bound and pre-checked
     * here.
     */
    private void createLeaveTimePopup() {
        View popupView = this.getLayoutInflater().inflate(R.layout.popup_multicheck_list, null);
        // Passing true makes the popup focusable, so it receives list taps and the back key.
        this.leaveTimePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.leaveTimePopup.setAnimationStyle(R.style.bottomPopupwinAnimation);
        // A background drawable lets outside touches and the back key dismiss the popup;
        // transparent keeps the layout's own look.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.leaveTimePopup.setBackgroundDrawable(dw);
        this.leaveTimePopup.setTouchable(true);
        TextView popupTitle = (TextView) popupView.findViewById(R.id.bottom_popup_title);
        popupTitle.setText("出发时间选择");
        this.leaveTimeList = (ListView) popupView.findViewById(R.id.popup_multicheck_list);
        // One time range at a time.
        this.leaveTimeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.leaveTimeList.setAdapter(this.timeAdapter);
        if (this.leaveTimeIndex != -1) {
            this.leaveTimeList.setItemChecked(this.leaveTimeIndex, true);
            // Scrolls the list so the pre-checked row is visible.
            this.leaveTimeList.setSelection(this.leaveTimeIndex);
        }
        popupView.findViewById(R.id.bottom_popup_confirm)
                .setOnClickListener(new RailwayLeaveTimeConfirmListener(this));
        popupView.findViewById(R.id.bottom_popup_cancel)
                .setOnClickListener(new RailwayLeaveTimeCancelListener(this));
    }

    /**
     * Inflates its own copy of the layout, so the arrive popup has a separate list and buttons
     * from the leave popup.
     */
    private void createArriveTimePopup() {
        View popupView = this.getLayoutInflater().inflate(R.layout.popup_multicheck_list, null);
        this.arriveTimePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.arriveTimePopup.setAnimationStyle(R.style.bottomPopupwinAnimation);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.arriveTimePopup.setBackgroundDrawable(dw);
        this.arriveTimePopup.setTouchable(true);
        TextView popupTitle = (TextView) popupView.findViewById(R.id.bottom_popup_title);
        popupTitle.setText("到达时间选择");
        this.arriveTimeList = (ListView) popupView.findViewById(R.id.popup_multicheck_list);
        this.arriveTimeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.arriveTimeList.setAdapter(this.timeAdapter);
        if (this.arriveTimeIndex != -1) {
            this.arriveTimeList.setItemChecked(this.arriveTimeIndex, true);
            this.arriveTimeList.setSelection(this.arriveTimeIndex);
        }
        popupView.findViewById(R.id.bottom_popup_confirm)
                .setOnClickListener(new RailwayArriveTimeConfirmListener(this));
        popupView.findViewById(R.id.bottom_popup_cancel)
                .setOnClickListener(new RailwayArriveTimeCancelListener(this));
    }	
	
	@Override
	protected void initViews() {
        // Stores the flag in the frame group before the layout is set.
        frameGroup.putStringExtra("isFromHomePage", "1");

		setContentView(R.layout.railway_search);

        this.tabGroup = (SegmentedRadioGroup) this.findViewById(R.id.segment_tabs);
        this.tabGroup.setClickable(true);
        this.tabGroup.setOnCheckedChangeListener(this.tabCheckListener);

        this.tabFlipper = (ViewFlipper) this.findViewById(R.id.favorite_flipper);
        // The first tab, by start and end station, is shown at start.
        this.tabFlipper.setDisplayedChild(0);
		
		this.startStationView = (TextView)findViewById(R.id.railwaysearch_startstation);
		this.arriveStationView = (TextView)findViewById(R.id.railwaysearch_arrivestation);
		this.leaveDateView =  (TextView)findViewById(R.id.railwaysearch_leavedate);
		this.arriveDateView = (TextView)findViewById(R.id.railwaysearch_arrivedate);
		
		this.trainNameView = (TextView)findViewById(R.id.railwaysearch_trainname);
		this.stationNameView = (TextView)findViewById(R.id.railwaysearch_stationname);		
	     
		this.byStartEndSubmit = (LinearLayout)findViewById(R.id.railwaysearch_bystartend_submit);	     
		this.byTrainNameSubmit = (LinearLayout)findViewById(R.id.railwaysearch_bytrainname_submit);		
		this.byStationSubmit = (LinearLayout)findViewById(R.id.railwaysearch_bystation_submit);		
		
		this.trainNameLabel =(TextView)findViewById(R.id.field_train_name);
		this.stationNameLabel = (TextView)findViewById(R.id.field_railway_station_name);			
				
		this.trainNameTrigger = (LinearLayout)findViewById(R.id.railwaysearch_trainname_trigger);	     
		this.stationTrigger = (LinearLayout)findViewById(R.id.railwaysearch_station_trigger);		
		this.leaveDateTrigger = (LinearLayout)findViewById(R.id.railwaysearch_leavedate_trigger);
		this.arriveDateTrigger = (LinearLayout)findViewById(R.id.railwaysearch_arrivedate_trigger);
 		
		// Station and train fields share one listener, and the two date rows share another.
		this.startStationView.setOnClickListener(this.triggerClickListener);
		this.arriveStationView.setOnClickListener(this.triggerClickListener);
		this.trainNameTrigger.setOnClickListener(this.triggerClickListener);
		this.stationTrigger.setOnClickListener(this.triggerClickListener);		
		this.leaveDateTrigger.setOnClickListener(this.dateClickListener);
		this.arriveDateTrigger.setOnClickListener(this.dateClickListener);


        // Loaded here because both popups, built next, bind to this adapter.
        this.timeAreas = this.getResources().getStringArray(R.array.time_areas);
        this.timeAdapter = new ArrayAdapter(this, R.layout.checklist_item, R.id.checklist_item_text, this.timeAreas);
		this.createLeaveTimePopup();
		this.createArriveTimePopup();
		
		this.byStartEndSubmit.setOnClickListener(new RailwayQueryClickListener(this));			
		this.byTrainNameSubmit.setOnClickListener(new RailwayTrainCodeClickListener(this));			
		this.byStationSubmit.setOnClickListener(new RailwayStationClickListener(this));			
	}

    /**
     * i indexes timeAreas, so a value outside the array throws.
     */
    public final void applyTimeArea(int i) {
        TextView t;
        if (this.dateTargetId == R.id.railwaysearch_leavedate_trigger) {
            t = (TextView) this.findViewById(R.id.railwaysearch_leavedate);
        } else {
            t = (TextView) this.findViewById(R.id.railwaysearch_arrivedate);
        }
        String s = this.timeAreas[i];
        // lastIndexOf("") returns the string length, so the cut keeps the text from just after the
        // first "(" to one before the last character. For example, "上午(06:00-12:00)" gives
        // "06:00-12:00". Without "(" the start is 0, so the whole string minus its last character
        // is shown.
        t.setText(s.substring(s.indexOf("(") + 1, s.lastIndexOf("") - 1));
    }	
	
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	String ret=null;
    	// For these two result codes, data must be non-null, since hasExtra is called on it.
    	if(resultCode == AppConstants.codeTrainPicked)
    	{
    		if(data.hasExtra("train_name"))
    		{
    			ret =data.getExtras().get("train_name").toString();
    		}
    		if(ret !=null)
    		{
    			if(requestCode == AppConstants.codeStartStation)
    				this.startStationView.setText(ret);
    			else if(requestCode==AppConstants.codeArriveStation)
    				this.arriveStationView.setText(ret);
    			else if(requestCode == AppConstants.codeTrainName){
    				// The placeholder label is hidden so only the picked train name shows.
    				this.trainNameLabel.setVisibility(View.GONE);
    				this.trainNameView.setText(ret);
    			}
    			else if(requestCode==AppConstants.codeStationName)
    			{
    				// The same happens for a picked station name.
    				this.stationNameLabel.setVisibility(View.GONE);
    				this.stationNameView.setText(ret);
    			}
    		}

    	}
    	else if(resultCode == AppConstants.codeTimePicked)
    	{
        	if(data.hasExtra("time"))
        	{
        		ret =data.getExtras().get("time").toString();
        	}
        	if(ret !=null)
        	{        	
    			if(requestCode ==AppConstants.codeLeaveDate)
    				this.leaveDateView.setText(ret);
    			else if(requestCode==AppConstants.codeArriveDate)
    				this.arriveDateView.setText(ret);
        	}
    	}

    	// The parent handler runs after the fields are updated.
    	super.onActivityResult(requestCode, resultCode, data);
    }   

    @Override
    protected void onResume() {
    	super.onResume();
        Log.d("mylog", this.className);
		Bundle bundle = this.getActivityExtras();
		if (bundle != null) {
			// Only bundles carrying "resultCode" are treated as picker results; others are
			// ignored.
			if(bundle.containsKey("resultCode"))
			{
				int requestCode = bundle.getInt("requestCode");
				int resultCode = bundle.getInt("resultCode");
				
				// A non-empty "tableIndex" restores the tab that was open; it must parse as an
				// integer.
				if(!"".equalsIgnoreCase(frameGroup.getStringExtra("tableIndex")))
				{
			        int index = Integer.parseInt(frameGroup.getStringExtra("tableIndex"));
			    	// Cancels any animation on the flipper so the restored tab shows at once.
			    	this.tabFlipper.clearAnimation();
			        this.tabFlipper.setDisplayedChild(index);
			        // Indexes 0 to 2 also check the matching radio button; another index flips the
			        // view with no button change.
			        switch (index) {
			            case 0:
			                this.tabGroup.check(R.id.tab01);
			                break;
			
			            case 1:
			                this.tabGroup.check(R.id.tab02);
			                break;
			
			            case 2:
			                this.tabGroup.check(R.id.tab03);
			                break;
			        }  					
				}
		    	if(resultCode == AppConstants.codeTrainPicked)
		    	{
		    		// Starts empty, so a missing "train_name" fails the length check and nothing
		    		// is written.
		    		String ret="";
		    		if(bundle.containsKey("train_name"))
		    		{
		    			ret =bundle.getString("train_name");
		    		}
		    		if(ret.length()>0)
		    		{
		    			if(requestCode == AppConstants.codeStartStation)
		    				this.startStationView.setText(ret);
		    			else if(requestCode==AppConstants.codeArriveStation)
		    				this.arriveStationView.setText(ret);
		    			else if(requestCode == AppConstants.codeTrainName){
		    				this.trainNameLabel.setVisibility(View.GONE);
		    				this.trainNameView.setText(ret);
		    			}
		    			else if(requestCode==AppConstants.codeStationName)
		    			{
		    				this.stationNameLabel.setVisibility(View.GONE);
		    				this.stationNameView.setText(ret);
		    			}
		    		}

		    	}
		    	// The same routing as the train branch, applied to the leave and arrive dates.
		    	if(resultCode == AppConstants.codeTimePicked)
		    	{
		    		String ret="";
		        	if(bundle.containsKey("time"))
		        	{
		        		ret =bundle.getString("time");
		        	}
		        	if(ret.length()>0)
		        	{        	
		    			if(requestCode ==AppConstants.codeLeaveDate)
		    				this.leaveDateView.setText(ret);
		    			else if(requestCode==AppConstants.codeArriveDate)
		    				this.arriveDateView.setText(ret);
		        	}
		    	}
		    	
			}
			
		}
    }     

}
