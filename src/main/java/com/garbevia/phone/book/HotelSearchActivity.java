/*
 * Hotel search form with two tabs, general and nearby, that both show the same check-in and
 * check-out dates. initViews sets the defaults to tomorrow and the day after at midnight, writes
 * them into both tabs' date views, and wires the date triggers, city, price range and submit
 * controls, many to listener classes built with this activity. showDatePicker opens one shared
 * CalendarDialog and records in pickingCheckOut which date is being edited. onDateSelected stores
 * the pick and keeps check-out after check-in. The city comes back either through onActivityResult
 * or through extras read in onResume.
 */
package com.garbevia.phone.book;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.CalendarDialog;
import com.garbevia.phone.component.MessageDialog;
import com.garbevia.phone.component.OnDateSelectedListener;
import com.garbevia.phone.util.AppConstants;
import com.garbevia.phone.widget.MySeekBar;
import com.garbevia.phone.widget.OnTabSelectedListener;
import com.garbevia.phone.widget.TabView;

import java.util.Calendar;

public class HotelSearchActivity extends BaseActivity implements
		View.OnClickListener, OnDateSelectedListener, OnTabSelectedListener {

	ViewFlipper tabFlipper;
	/**
	 * Starts at -1; selectTab(0) runs before the listener is attached, so the value only changes
	 * on the first tab click.
	 */
	int currentTab = -1;
	MySeekBar radiusSeekBar = null;
	Drawable drawable = null;
	PopupWindow pricePopup = null;
	Calendar checkInDate = null, checkOutDate = null;
	/**
	 * Each date array holds six ids (day, month and weekday for the general tab, then the same for
	 * the nearby tab), matching the order updateDateViews writes.
	 */
	int[] checkInViewIds = null, checkOutViewIds = null, triggerViewIds = null;
	String[] weekDayNames = null;
	TextView cityText = null;
	CalendarDialog datePickerDialog = null;
	/**
	 * Set by showDatePicker and read by onDateSelected to decide which date the pick replaces.
	 */
	boolean pickingCheckOut = false;
	MySeekBar maxPriceBar = null, minPriceBar = null;
	View generalSubmit = null, nearbySubmit = null;
	int highestPrice = 0, lowestPrice = 0;
	MessageDialog gpsDialog = null;
	TextView generalPriceText = null, nearbyPriceText = null;
	int priceStep = 100, maxPriceLimit = 20000;
	TabView tabView = null;

	View.OnClickListener cityClickListener = new HotelSearchCityClickListener(this);
	
	View.OnClickListener submitClickListener = new HotelSearchSubmitListener(this);
	
	SeekBar.OnSeekBarChangeListener priceChangeListener = new HotelSearchPriceSeekListener(this);
	
	/**
	 * Passes the date being edited first and a lower bound second. For check-in the bound is today
	 * with its time fields cleared; for check-out it is the current check-in date, so check-out
	 * cannot be picked before it.
	 */
	void showDatePicker(View view) {
		this.pickingCheckOut = false;
		Calendar maxDate = this.checkInDate;
		Calendar minDate = Calendar.getInstance();
		minDate.clear(Calendar.HOUR_OF_DAY);
		minDate.clear(Calendar.MINUTE);
		minDate.clear(Calendar.SECOND);
		minDate.clear(Calendar.MILLISECOND);
		// Any view other than the two check-out triggers is treated as a check-in request.
		if (view.getId() == R.id.hotelsearch_general_checkoutdate_trigger
				|| view.getId() == R.id.hotelsearch_nearby_checkoutdate_trigger) {
			maxDate = this.checkOutDate;
			this.pickingCheckOut = true;
			minDate = this.checkInDate;
		}
		datePickerDialog.setDateRange(maxDate, minDate);
		datePickerDialog.show();
	}

	/**
	 * Calendar.MONTH is 0-based, hence the +1. Weekday names are indexed by DAY_OF_WEEK-1, so
	 * Sunday (1) maps to index 0. For Thursday 5 March the views get "5", "3" plus the month
	 * suffix, and entry 4; the three values repeat for the second tab. dateViews needs at least
	 * six ids.
	 */
	private void updateDateViews(Calendar date, int[] dateViews) {
		String[] texts = { "" + date.get(Calendar.DAY_OF_MONTH),
				(date.get(Calendar.MONTH) + 1) + "月",
				weekDayNames[date.get(Calendar.DAY_OF_WEEK) - 1],
				"" + date.get(Calendar.DAY_OF_MONTH),
				((date.get(Calendar.MONTH) + 1) + "月"),
				weekDayNames[date.get(Calendar.DAY_OF_WEEK) - 1] };

		int index = 0;
		for (String text : texts) {
			((TextView) findViewById(dateViews[index++])).setText(text);
		}
	}

	/**
	 * Both price bars use a maximum of 9 and a scale of priceStep, and they share one change
	 * listener; confirm and cancel get listener classes built with this activity.
	 */
	private void initPricePopup() {
		View view = getLayoutInflater().inflate(
				R.layout.bottom_popup_seekbar_double, null);
		this.pricePopup = new PopupWindow(view,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		minPriceBar = (MySeekBar) view
				.findViewById(R.id.bottom_popup_myseekbarmin);
		minPriceBar.setMax(9);
		minPriceBar.setScale(this.priceStep);
		minPriceBar.setPrefix("￥");
		minPriceBar.setMinText("￥0");
		minPriceBar.setProgress(0);
		minPriceBar.setOnSeekBarChangeListener(this.priceChangeListener);
		maxPriceBar = (MySeekBar) view
				.findViewById(R.id.bottom_popup_myseekbarmax);
		maxPriceBar.setMax(9);
		maxPriceBar.setScale(this.priceStep);
		maxPriceBar.setPrefix("￥");
		maxPriceBar.setMaxText("不限");
		maxPriceBar.setProgress(19);
		maxPriceBar.setOnSeekBarChangeListener(this.priceChangeListener);
		this.pricePopup.setAnimationStyle(R.style.bottomPopupwinAnimation);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.pricePopup.setBackgroundDrawable(dw);
		this.pricePopup.setTouchable(true);
		((TextView) view.findViewById(R.id.bottom_popup_title))
				.setText("选择价格范围");
		view.findViewById(R.id.bottom_popup_confirm).setOnClickListener(
				new HotelPriceConfirmListener(this));
		view.findViewById(R.id.bottom_popup_cancel).setOnClickListener(
				new HotelPriceCancelListener(this));
	}

	private View getRootView() {
		return findViewById(R.id.rootView);
	}

	/**
	 * The prompt appears only when both GPS and network location are off. The dialog is created
	 * once and reused on later calls.
	 */
	final void checkGpsEnabled() {
		if (!ZkbrApplication.isGpsEnabled() && !ZkbrApplication.isNetworkEnabled()) {
			if (gpsDialog == null) {
				gpsDialog = new MessageDialog(this, "提示",
						"GPS定位功能未开启。\n现在开启吗？");
				gpsDialog.setNegativeButton(new HotelLocationCancelListener(this));
				gpsDialog.setPositiveButton(new LocationSettingsClickListener(this));
			}
			gpsDialog.show();
		}
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.hotel_search);
		ZkbrApplication.getInstance().addActivity(this);
		frameGroup.putStringExtra("isFromHomePage", "1");
		tabView = (TabView) findViewById(R.id.login_tab);
		tabView.setItemLayouts(R.layout.tab_btn_left, R.layout.tab_btn_middle,
				R.layout.tab_btn_right);
		tabView.setLabels(new int[] { R.string.general_search,
				R.string.nearby_hotels });
		// The tab is selected before the listener is attached, and the flipper is set to child 0
		// separately further down.
		tabView.selectTab(0);
		tabView.setOnTabSelectedListener(this);

		checkInViewIds = new int[] { R.id.hotelsearch_general_checkin_day,
				R.id.hotelsearch_general_checkin_month,
				R.id.hotelsearch_general_checkin_dayofweek,
				R.id.hotelsearch_nearby_checkin_day,
				R.id.hotelsearch_nearby_checkin_month,
				R.id.hotelsearch_nearby_checkin_dayofweek };

		checkOutViewIds = new int[] { R.id.hotelsearch_general_checkout_day,
				R.id.hotelsearch_general_checkout_month,
				R.id.hotelsearch_general_checkout_dayofweek,
				R.id.hotelsearch_nearby_checkout_day,
				R.id.hotelsearch_nearby_checkout_month,
				R.id.hotelsearch_nearby_checkout_dayofweek };

		triggerViewIds = new int[] { R.id.hotelsearch_general_checkindate_trigger,
				R.id.hotelsearch_general_checkoutdate_trigger,
				R.id.hotelsearch_nearby_checkindate_trigger,
				R.id.hotelsearch_nearby_checkoutdate_trigger };
		weekDayNames = getResources().getStringArray(R.array.day_of_week);
		this.initPricePopup();
		// Tomorrow at 00:00:00.000, so opening the screen on the 10th gives check-in on the 11th
		// and check-out on the 12th.
		checkInDate = Calendar.getInstance();
		checkInDate.add(Calendar.DATE, 1);
		checkInDate.set(Calendar.HOUR_OF_DAY, 0);
		checkInDate.clear(Calendar.MINUTE);
		checkInDate.clear(Calendar.SECOND);
		checkInDate.clear(Calendar.MILLISECOND);
		this.updateDateViews(checkInDate, checkInViewIds);
		checkOutDate = Calendar.getInstance();
		checkOutDate.add(Calendar.DATE, 2);
		checkOutDate.set(Calendar.HOUR_OF_DAY, 0);
		checkOutDate.clear(Calendar.MINUTE);
		checkOutDate.clear(Calendar.SECOND);
		checkOutDate.clear(Calendar.MILLISECOND);
		this.updateDateViews(checkOutDate, checkOutViewIds);
		// Every trigger gets its own listener instance; the dialog it opens is created just below,
		// before any click can happen.
		for (int id : triggerViewIds) {
			findViewById(id).setOnClickListener(
					new HotelDateClickListener(this));
		}
		datePickerDialog = new CalendarDialog(this);
		datePickerDialog.setOnDateSelectedListener(this);
		cityText = (TextView) findViewById(R.id.hotelsearch_general_city);
		cityText.setClickable(true);
		cityText.setOnClickListener(this.cityClickListener);
		tabFlipper = (ViewFlipper) findViewById(R.id.favorite_flipper);
		tabFlipper.setDisplayedChild(0);
		findViewById(R.id.hotel_search_genera_pricerange).setOnClickListener(
				this);
		findViewById(R.id.hotel_search_nearby_pricerange).setOnClickListener(
				this);
		radiusSeekBar = (MySeekBar) findViewById(R.id.hotelsearch_nearby_radius_seekbar);
		radiusSeekBar.setUnit("km");
		radiusSeekBar.setProgress(2);

		radiusSeekBar.setThumbOffset(5);
		generalSubmit = findViewById(R.id.hotelsearch_general_submit);
		generalSubmit.setClickable(true);
		generalSubmit.setOnClickListener(this.submitClickListener);
		nearbySubmit = findViewById(R.id.hotelsearch_nearby_submit);
		nearbySubmit.setClickable(true);
		nearbySubmit.setOnClickListener(this.submitClickListener);
		generalPriceText = (TextView) findViewById(R.id.hotel_search_genera_pricerange);
		nearbyPriceText = (TextView) findViewById(R.id.hotel_search_nearby_pricerange);
	}

	/**
	 * ViewFlipper切换选项
	 */
	@Override
	public void onTabSelected(View v, int tabId) {
		// A move to a lower tab id uses the forward animation and a move to a higher id uses the
		// backward one, so going from tab 1 to 0 plays forward.
		if (currentTab != tabId) {
			if (currentTab > tabId) {
				setForwardAnimation(tabFlipper);
			} else {
				setBackwardAnimation(tabFlipper);
			}
			tabFlipper.setDisplayedChild(tabId);
			currentTab = tabId;
		}
	}

	@Override
	public void onDateSelected(Calendar picked) {
		// Hidden rather than dismissed because the dialog is reused; onDestroy dismisses it.
		if (datePickerDialog.isShowing())
			datePickerDialog.hide();
		if (!this.pickingCheckOut) {
			// Check-in keeps a clone. If the pick is on or after check-out, the pick itself is
			// moved one day later and becomes check-out: with check-out on the 12th, picking the
			// 12th gives check-in the 12th and check-out the 13th.
			checkInDate = (Calendar) picked.clone();
			this.updateDateViews(picked, checkInViewIds);
			if (picked.compareTo(this.checkOutDate) >= 0) {
				picked.add(Calendar.DATE, 1);
				this.checkOutDate = picked;
				this.updateDateViews(this.checkOutDate, checkOutViewIds);
			}
		} else {
			// Stored without a check against check-in here; showDatePicker already passed check-in
			// as the lower bound.
			this.checkOutDate = picked;
			this.updateDateViews(picked, checkOutViewIds);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The city comes back as an activity result under codeHotelCity. onResume handles the
		// same "city_name" value delivered through extras under codeCityPicked.
		if (resultCode == RESULT_OK) {
			// data is dereferenced only after RESULT_OK, so a cancelled picker with no data is
			// ignored.
			if (data.getExtras() != null
					&& requestCode == AppConstants.codeHotelCity) {
				this.cityText.setText(data.getStringExtra("city_name"));
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int resId = v.getId();
		if (resId == R.id.hotel_search_genera_pricerange
				|| resId == R.id.hotel_search_nearby_pricerange) {
			pricePopup.showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	public void onDestroy() {
		// Dismissed before super.onDestroy so the dialog window does not outlive the activity;
		// System.gc only requests a collection.
		datePickerDialog.dismiss();
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Bundle extras = this.getActivityExtras();
		// All three conditions are needed: resultCode must be present and equal codeCityPicked,
		// and city_name must be present, before the city text is replaced.
		if (extras != null && extras.containsKey("resultCode")
				&& extras.getInt("resultCode") == AppConstants.codeCityPicked
				&& extras.containsKey("city_name")) {
			cityText.setText(extras.getString("city_name"));
		}
	}
}
