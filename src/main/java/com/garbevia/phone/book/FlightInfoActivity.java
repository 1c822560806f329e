/*
 * Shows one flight's details and its price options, then hands the chosen option to the order
 * page. initViews reads the cities, flight number and dates from the activity extras and starts
 * FlightInfoTask with this activity. requestFlightDetail sends the GetFlightDetail request, and
 * showFlightDetail fills the detail views, stores the detail and times in SessionStore and builds
 * a price gallery. Gallery selection records selectedItem and wires the book button, and onClick
 * stores that item through SessionStore.setFlightPrice before navigating to
 * FlightsOrderFillinActivity.
 */
package com.garbevia.phone.book;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.JsonResponseParser;
import com.garbevia.phone.util.ServerRequest;
import com.garbevia.phone.widget.SimpleGallery;
import com.garbevia.phone.widget.TabView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** Flight information page. */
public class FlightInfoActivity extends BaseActivity
		implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	View progressView = null;
	Calendar departCalendar = null;
	String departDate = "";
	String arriveDate = "";
	String departCity = "";
	String arriveCity = "";
	String flightNo = "";
	int[] detailIds = null;
	String[] detailLabels = null;
	TextView departCityView = null;
	TextView arriveCityView = null;
	Map flightDetail = null;
	List priceItems = null;
	SimpleGallery gallery = null;
	TabView tabIndicator = null;
	int currentIndex = 0;
	Map selectedItem = null;

	/**
	 * Builds the req JSON by hand: the header text is placed straight after the opening brace, so
	 * it must be bare key-value pairs; with departCity A and arriveCity B the text begins
	 * {header,"DepartCityName":"A","ArrivalCityName":"B". DepartTimeSpan and ClassType are fixed
	 * at 0.
	 */
	final String requestFlightDetail() {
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
		builder.append(",\"DepartDate\":\"");
		builder.append(departDate);
		builder.append('"');
		builder.append(",\"DepartTimeSpan\":0");
		builder.append(",\"FlightNumber\":\"");
		builder.append(flightNo);
		builder.append('"');
		builder.append(",\"ClassType\":0");
		builder.append('}');

		pairs.add(new BasicNameValuePair("action", "GetFlightDetail"));
		pairs.add(new BasicNameValuePair("compress", "false"));
		pairs.add(new BasicNameValuePair("req", builder.toString()));

		return ServerRequest.getInstance().send(pairs, new StringBuilder(String.valueOf(ZkbrApplication.getBookAddress())).append("Flight.aspx").toString(), true);

	}

	@Override
	protected void initViews() {
		super.setContentView(R.layout.flights_info);
		ZkbrApplication.getInstance().addActivity(this);

		Bundle bundle = super.getActivityExtras();
		if (bundle != null) {
			departCity = bundle.getString("city1");
			arriveCity = bundle.getString("city2");
			flightNo = bundle.getString("flightNo");
			departDate = bundle.getString("date1");
			arriveDate = bundle.getString("date2");
			SessionStore.setDepartCity(departCity);
		}

		// Parallel arrays: the view at detailIds[i] shows flightDetail[detailLabels[i]], so both
		// must keep the same order and length (seven entries).
		detailIds = new int[] {R.id.flight_info_depart_date, R.id.flight_info_depart_time,
				R.id.flight_info_depart_terminal, R.id.flight_info_arrive_date, R.id.flight_info_arrive_time,
				R.id.flight_info_arrive_terminal, R.id.flights_info_aplanetype};
		detailLabels = new String[] {"DepartTimeDate", "DepartTime", "DepartAirport", "ArriveTimeDate",
				"ArriveTime", "ArriveAirport", "PlaneType"};

		progressView = findViewById(R.id.progressLayout);

		departCityView = (TextView) findViewById(R.id.flight_info_depart_city);
		departCityView.setText(departCity);

		arriveCityView = (TextView) findViewById(R.id.flight_info_arrive_city);
		arriveCityView.setText(arriveCity);

		gallery = (SimpleGallery) findViewById(R.id.flight_info_list_page);

		new FlightInfoTask(this).execute();
	}

	public void showFlightDetail(String ret) {
		Vector items = JsonResponseParser.getInstance().parseFlightDetail(ret);
		// The parsed result must hold the detail list at index 0 and the price list at index 1;
		// anything shorter leaves the page unfilled.
		if (items == null || items.size() < 2) {
			return;
		}

		// set flight detail info page
		departDate = departDate.replace("/Date(", "");
		// Dates arrive as /Date(millis+0800)/ text; stripping both wrappers leaves the millis,
		// e.g. /Date(1000+0800)/ becomes 1000. Any other suffix stays in the text and parseLong
		// throws NumberFormatException.
		departDate = departDate.replace("+0800)/", "");
		SessionStore.setStartTime(Long.parseLong(departDate));
		arriveDate = arriveDate.replace("/Date(", "");
		arriveDate = arriveDate.replace("+0800)/", "");
		SessionStore.setEndTime(Long.parseLong(arriveDate));

		flightDetail = ((List<Map>) items.get(0)).get(0);
		SessionStore.setFlightDetail(flightDetail);
		TextView view = null;
		for (int i = 0; i < detailLabels.length; i++) {
			view = (TextView) findViewById(detailIds[i]);
			// A missing key makes get return null and toString throw, so the detail must contain
			// every label.
			view.setText(flightDetail.get(detailLabels[i]).toString());
		}

		String logo = flightDetail.get("Logo").toString();
		// A JSON null comes through as the text null and is skipped; any other value must parse as
		// an integer.
		if (logo != null && !logo.equalsIgnoreCase("null")) {
			setHeadLogo(Integer.valueOf(logo));
		}

		// list
		priceItems = (List) items.get(1);
		// The gallery, its selection listener and tabIndicator are set only when at least one
		// price option exists.
		if (priceItems != null && priceItems.size() > 0) {
			SimpleAdapter adapter = new SimpleAdapter(this, priceItems, R.layout.flight_info_page_item,
					new String[] {"TypeName", "Amount", "Price", "Discount", "AirTax", "OilTax", "Rules",}, new int[] {
							R.id.flights_info_typename, R.id.flight_price_acount, R.id.flight_price,
							R.id.flight_price_discount, R.id.flight_price_airtax, R.id.flight_price_oiltax,
							R.id.ticket_rule});

			gallery.setAdapter(adapter);
			gallery.setOnItemSelectedListener(this);

			// tab indicator
			tabIndicator = (TabView) findViewById(R.id.flight_info_sitesindicator);
			tabIndicator.addTabs(R.layout.gallery_indicator, priceItems.size());
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.flights_info_book) {
			// The chosen price option is handed to the order page through SessionStore. The
			// success page reads its Amount from the same slot.
			SessionStore.setFlightPrice(selectedItem);
			frameGroup.navigateToWithTitle(FlightsOrderFillinActivity.class, getString(R.string.order_fillin));
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		int cou = priceItems.size();
		currentIndex = position;
		// The position is wrapped onto the price list, e.g. with 3 options position 7 selects
		// option 1, for the tab indicator and selectedItem alike.
		int index = position % cou;
		tabIndicator.selectTab(index);

		View child = view.findViewById(R.id.flights_info_book);
		// Only a selected view that contains the book button updates selectedItem and gets this
		// activity as its click handler; otherwise the previous choice is kept.
		if (child != null) {
			selectedItem = (Map) priceItems.get(index);
			child.setOnClickListener(this);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
