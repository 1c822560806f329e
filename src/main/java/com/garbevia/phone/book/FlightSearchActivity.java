/*
 * Collects the inputs of a flight search: departure and arrival cities, a departure date and a
 * seat class. initViews wires the city triggers, the submit button, the date trigger and the seat
 * popup to listener classes that get this activity, and defaults the date to tomorrow at midnight
 * and the seat to the first class. Picked cities come back either through onActivityResult or
 * through the activity extras checked in onResume, while CalendarDialog reports dates through
 * onDateSelected.
 */
package com.garbevia.phone.book;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.CalendarDialog;
import com.garbevia.phone.component.OnDateSelectedListener;
import com.garbevia.phone.util.AppConstants;
import com.garbevia.phone.widget.OnTabSelectedListener;
import com.garbevia.phone.widget.TabView;

import java.util.Calendar;

/**
 * 飞机票搜索主页
 * 
 */
public class FlightSearchActivity extends BaseActivity
		implements OnDateSelectedListener, OnTabSelectedListener {

	String[] weekNames = null;
	String[] seatTypeNames = null;
	PopupWindow seatPopup = null;
	ListView seatList = null;
	/**
	 * Index into seatTypeNames for the chosen class; it starts at 0, and -1 means nothing is
	 * checked in the popup list.
	 */
	int seatIndex = 0;
	ArrayAdapter seatAdapter = null;
	View spaceSelectLink = null;
	View leaveDateTrigger = null;
	View leaveDateRow = null;
	Calendar leaveDate = null;
	CalendarDialog datePicker = null;
	View submitButton = null;
	TextView leaveCityView = null;
	TextView arriveCityView = null;
	View leaveCityTrigger = null;
	View arriveCityTrigger = null;
	int[] dateViewIds = null;
	TabView tabIndicator = null;
	int pendingIndex = -1;
	View leaveDateSeparator = null;

	View.OnClickListener submitClickListener = new FlightSearchSubmitListener(this);
	View.OnClickListener cityClickListener = new FlightCityPickerListener(this);

	private void showDate(Calendar selectedDate, int[] viewIds) {
		// Fills the day, month and weekday views in dateViewIds order; Calendar months count from
		// 0, so January shows 1月, and DAY_OF_WEEK starts at 1 for Sunday, so weekNames must hold
		// seven names starting with Sunday.
		final String[] values = new String[] {String.valueOf(selectedDate.get(Calendar.DAY_OF_MONTH)),
				(selectedDate.get(Calendar.MONTH) + 1) + "月",
				weekNames[selectedDate.get(Calendar.DAY_OF_WEEK) - 1]};
		int i = 0;
		for (String v : values) {
			((TextView) findViewById(viewIds[i++])).setText(v);
		}
	}

	final void showDatePicker() {
		// The current date with its time fields cleared is passed together with leaveDate as the
		// picker's range before it is shown.
		Calendar now = Calendar.getInstance();
		now.clear(Calendar.HOUR_OF_DAY);
		now.clear(Calendar.MINUTE);
		now.clear(Calendar.SECOND);
		now.clear(Calendar.MILLISECOND);
		datePicker.setDateRange(leaveDate, now);
		datePicker.show();
	}

	private void initSeatPopup() {
		View contentView = getLayoutInflater().inflate(
				R.layout.popup_multicheck_list, null);
		// The popup takes focus; PopupWindow uses its background drawable to handle outside
		// touches and the back key, so a transparent one is set instead of none.
		seatPopup = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		seatPopup.setAnimationStyle(R.style.bottomPopupwinAnimation);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		seatPopup.setBackgroundDrawable(dw);
		seatPopup.setTouchable(true);

		TextView title = (TextView) contentView.findViewById(R.id.bottom_popup_title);
		title.setText("舱位选择");

		seatList = (ListView) contentView.findViewById(R.id.popup_multicheck_list);
		seatList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		seatList.setAdapter(seatAdapter);
		// Restores the current seat choice as the checked and visible row each time the popup is
		// built.
		if (seatIndex != -1) {
			seatList.setItemChecked(seatIndex, true);
			seatList.setSelection(seatIndex);
		}

		// Confirm button
		contentView.findViewById(R.id.bottom_popup_confirm).setOnClickListener(
				new FlightPopupConfirmListener(this));

		// Cancel button
		contentView.findViewById(R.id.bottom_popup_cancel).setOnClickListener(
				new FlightPopupCancelListener(this));
	}

	final View getRootView() {
		return findViewById(R.id.rootView);
	}

	@Override
	protected void initViews() {
		super.setContentView(R.layout.flights_search);
		ZkbrApplication.getInstance().addActivity(this);
		frameGroup.putStringExtra("isFromHomePage", "1");
		// seatTypeNames and weekNames must be loaded before showDate and showSeatType below read
		// them.
		seatTypeNames = getResources().getStringArray(R.array.seat_types);
		weekNames = getResources().getStringArray(R.array.day_of_week);
		dateViewIds = new int[] {R.id.flightsearch_leave_day, R.id.flightsearch_leave_month,
				R.id.flightsearch_leave_dayofweek};

		leaveCityTrigger = findViewById(R.id.flightssearch_leavecity_trigger);
		leaveCityTrigger.setClickable(true);
		leaveCityTrigger.setOnClickListener(cityClickListener);

		arriveCityTrigger = findViewById(R.id.flightssearch_arrivecity_trigger);
		arriveCityTrigger.setClickable(true);
		arriveCityTrigger.setOnClickListener(cityClickListener);

		leaveCityView = (TextView) findViewById(R.id.flightssearch_leavecity);
		arriveCityView = (TextView) findViewById(R.id.flightssearch_arrivecity);
		submitButton = findViewById(R.id.flightsearch_submit);
		submitButton.setOnClickListener(submitClickListener);

		// Date picker
		leaveDateTrigger = findViewById(R.id.flightssearch_leavedate_trigger);
		leaveDateTrigger.setOnClickListener(new FlightDateClickListener(this));
		leaveDateSeparator = findViewById(R.id.flightssearch_leavedate_separator);

		// Seat adapter
		seatAdapter = new ArrayAdapter<String>(this,
				R.layout.checklist_item, R.id.checklist_item_text,
				seatTypeNames);

		// popup
		spaceSelectLink = findViewById(R.id.space_select_link);
		spaceSelectLink.setOnClickListener(new FlightPopupShowListener(this));
		// Tomorrow at 00:00:00.000: one day is added, then the hour is set to 0 and the smaller
		// fields are cleared.
		leaveDate = Calendar.getInstance();
		leaveDate.add(Calendar.DATE, 1);
		leaveDate.set(Calendar.HOUR_OF_DAY, 0);
		leaveDate.clear(Calendar.MINUTE);
		leaveDate.clear(Calendar.SECOND);
		leaveDate.clear(Calendar.MILLISECOND);

		showDate(leaveDate, dateViewIds);
		showSeatType(seatIndex);
		datePicker = new CalendarDialog(this);
		datePicker.setOnDateSelectedListener(this);
		// Runs after seatAdapter is created, since it attaches that adapter to the popup list.
		initSeatPopup();
	}

	@Override
	public void onTabSelected(View page, int index) {
	}

	@Override
	public void onDateSelected(Calendar date) {
		if (datePicker.isShowing()) {
			datePicker.hide();
		}

		// Replaces leaveDate by reference with the picked Calendar and redraws the three date
		// views.
		leaveDate = date;
		showDate(leaveDate, dateViewIds);
	}

	public final void showSeatType(int index) {
		((TextView) findViewById(R.id.space_select_text))
				.setText(this.seatTypeNames[index]);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result carrying extras is used; city_name is then copied to the departure or
		// arrival label.
		if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
			// The request code tells the two city pickers apart.
			if (requestCode == AppConstants.codeFlightDepartCity) {
				leaveCityView.setText(data.getStringExtra("city_name"));
			}
			if (requestCode == AppConstants.codeFlightArriveCity) {
				arriveCityView.setText(data.getStringExtra("city_name"));
			}
		}
	}

	@Override
	public void onDestroy() {
		// Dismisses the calendar dialog so it is not left attached to this destroyed activity.
		datePicker.dismiss();
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("mylog", className);
		// This is the same city result as in onActivityResult, but it arrives through the activity
		// extras. It applies only when resultCode equals codeCityPicked and a non-empty city_name
		// is present.
		Bundle bundle = super.getActivityExtras();
		// Starts empty, so a missing city_name key fails the length check and no label is changed.
		String cityName = "";
		if (bundle != null) {
			if (bundle.containsKey("resultCode")) {
				int requestCode = bundle.getInt("requestCode");
				int resultCode = bundle.getInt("resultCode");
				if (resultCode == AppConstants.codeCityPicked) {
					if (bundle.containsKey("city_name"))
						cityName = bundle.getString("city_name");

					if (cityName.length() > 0) {
						if (requestCode == AppConstants.codeFlightDepartCity) {
							// fly out
							leaveCityView.setText(cityName);
						}
						else if (requestCode == AppConstants.codeFlightArriveCity) {
							// fly in
							arriveCityView.setText(cityName);
						}
					}
				}
			}

		}
	}
}
