/*
 * Lists flights between two cities for one day and lets the user step to the previous or next day.
 * initViews takes the cities, seat type and date from the activity extras, shows the date and
 * starts FlightListTask with this activity. requestFlightList builds the GetFlightList request
 * from those fields, and showResults binds the parsed list or switches to the empty view. Each day
 * arrow replaces selectedDate, redraws the date label and starts a new FlightListTask.
 */
package com.garbevia.phone.book;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.JsonResponseParser;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Flight list page.
 * 
 */
public class FlightListActivity extends BaseActivity
		implements View.OnClickListener {

	TextView prevDayView = null;
	TextView nextDayView = null;
	ListView resultList = null;
	/**
	 * Replaced with a fresh Calendar on each day change instead of being modified, and volatile so
	 * that a thread reading it sees the new reference.
	 */
	volatile Calendar selectedDate = null;
	String departCity = "";
	String arriveCity = "";
	int seatType = 0;
	TextView dateView = null;
	ViewSwitcher switcher = null;
	View progressView = null;
	List results = null;
	SimpleAdapter adapter = null;
	AdapterView.OnItemClickListener itemClickListener = new FlightListItemClickListener(
			this);

	void showResults(String response) {
		results = JsonResponseParser.getInstance().parseFlightList(response, true);
		// ViewSwitcher child 0 holds the result list and child 1 is shown when the list is empty;
		// an empty reply leaves the previous adapter on the hidden list.
		if (results.size() > 0) {
			adapter = new SimpleAdapter(this, results, R.layout.flights_list_item,
					new String[] { "Logo", "Price", "Discount", "AirCorpName", "DepartAirport", "DepartTime",
							"FlightNumber", "ArriveAirport", "ArriveTime", "PlaneType", "RemainTicketState" }, new int[] {
							R.id.flightlist_item_aircropsign, R.id.flightlist_item_price, R.id.flightlist_item_discount,
							R.id.flightlist_item_aircropname, R.id.flightlist_item_departairport,
							R.id.flightlist_item_departtime, R.id.flightlist_item_flightnumber,
							R.id.flightlist_item_arriveairport, R.id.flightlist_item_arrivetime,
							R.id.flightlist_item_planetype, R.id.flightlist_item_remainticketstate });
			resultList.setAdapter(adapter);
			switcher.setDisplayedChild(0);
		}
		else {
			switcher.setDisplayedChild(1);
		}
	}

	final String requestFlightList() {
		final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		final String header = ZkbrApplication.getHeader();
		final StringBuilder builder = new StringBuilder();
		builder.append('{');
		builder.append(header);
		builder.append(",\"DepartCityName\":\"");
		builder.append(departCity);
		builder.append('"');
		builder.append(",\"ArrivalCityName\":\"");
		builder.append(arriveCity);
		builder.append('"');
		builder.append(",\"AirCorpCode\":\"\"");
		// ClassType is the seat type from the extras and OrderBy is fixed at 2; the date is
		// written as escaped \/Date(millis+0800)\/, e.g. millis 1000 gives \/Date(1000+0800)\/.
		builder.append(",\"ClassType\":").append(seatType);
		builder.append(",\"DepartDate\":\"\\/Date(")
				.append(selectedDate.getTimeInMillis())
				.append("+0800)\\/\"");
		builder.append(",\"DepartTimeSpan\":0");
		builder.append(",\"OrderBy\":2");
		builder.append('}');

		pairs.add(new BasicNameValuePair("action", "GetFlightList"));
		pairs.add(new BasicNameValuePair("compress", "false"));
		pairs.add(new BasicNameValuePair("req", builder.toString()));

		return ServerRequest.getInstance().send(pairs, new StringBuilder(String.valueOf(ZkbrApplication.getBookAddress())).append("Flight.aspx").toString(), true);

	}

	@Override
	protected void initViews() {
		super.setContentView(R.layout.flights_list);

		// Defaults to now; when extras exist, the date1 extra replaces it, so an absent date1
		// gives time 0, and getInt makes seatType 0 if that extra is absent.
		selectedDate = Calendar.getInstance();

		Bundle bundle = super.getActivityExtras();
		if (bundle != null) {
			departCity = bundle.getString("city1");
			arriveCity = bundle.getString("city2");
			seatType = bundle.getInt("seatType");
			selectedDate.setTimeInMillis(bundle.getLong("date1"));
		}

		prevDayView = (TextView) findViewById(R.id.flightlist_arrowleft);
		prevDayView.setOnClickListener(this);

		nextDayView = (TextView) findViewById(R.id.flightlist_arrowright);
		nextDayView.setOnClickListener(this);

		resultList = (ListView) findViewById(R.id.flights_list_result);
		resultList.setOnItemClickListener(itemClickListener);

		dateView = (TextView) findViewById(R.id.flightlist_date);
		// Only the date part is shown as yyyy-MM-dd; the time of day still goes into the request
		// millis.
		dateView.setText(DateFormat.format("yyyy-MM-dd", selectedDate)
				.toString());

		switcher = (ViewSwitcher) findViewById(R.id.flightlist_listswitcher);
		switcher.setDisplayedChild(0);

		progressView = findViewById(R.id.progressLayout);

		new FlightListTask(this).execute();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
			case R.id.flightlist_arrowleft:
				//this day - 1
				Calendar prevDay = (Calendar) selectedDate.clone();
				// Calendar.add carries over into month and year, so stepping back from the first
				// of a month gives the last day of the previous one; each arrow press starts its
				// own task.
				prevDay.add(Calendar.DAY_OF_MONTH, -1);
				selectedDate = prevDay;
				dateView.setText(DateFormat.format("yyyy-MM-dd", selectedDate)
						.toString());
				new FlightListTask(this).execute();
				break;

			case R.id.flightlist_arrowright:
				//this day + 1
				Calendar nextDay = (Calendar) selectedDate.clone();
				nextDay.add(Calendar.DAY_OF_MONTH, 1);
				selectedDate = nextDay;
				dateView.setText(DateFormat.format("yyyy-MM-dd", selectedDate)
						.toString());
				new FlightListTask(this).execute();
				break;
		}
	}
}
