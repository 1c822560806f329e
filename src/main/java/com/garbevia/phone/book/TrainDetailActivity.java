package com.garbevia.phone.book;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.model.StopTimeInfo;
import com.garbevia.model.TrainInfo;
import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.TrainDetailAdapter;
import com.garbevia.phone.util.ZkbrSubmitter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one train's summary, its fares and its stop list. The train arrives as a serialized
 * TrainInfo under the extra "train", and the stops are loaded from the server.
 */
public class TrainDetailActivity extends BaseActivity{

	/**
	 * row containing hard seat price in the price section
	 */
	private LinearLayout hardSeatRow;
	/**
	 * row containing soft seat price in the price section
	 */
	private LinearLayout softSeatRow;
	/**
	 * row containing hard sleep price in the price section
	 */
	private LinearLayout hardSleepRow;
	/**
	 * row containing soft sleep price in the price section
	 */
	private LinearLayout softSleepRow;
	/**
	 * row containing a seat price in the price section
	 */
	private LinearLayout seatARow;
	/**
	 * row containing b seat price in the price section
	 */
	private LinearLayout seatBRow;
	/**
	 * row containing super seat price in the price section
	 */
	private LinearLayout seatSuperRow;
	/**
	 * row containing advanced soft sleep price in the price section
	 */
	private LinearLayout gjrwRow;

	/**
	 * hard seat price in the price section
	 */
	private TextView hardSeatPrice;
	/**
	 * soft seat price in the price section
	 */
	private TextView softSeatPrice;
	/**
	 * hard sleep price in the price section
	 */
	private TextView hardSleepPrice;
	/**
	 * soft sleep price in the price section
	 */
	private TextView softSleepPrice;
	/**
	 * a seat price in the price section
	 */
	private TextView seatAPrice;
	/**
	 * b seat price in the price section
	 */
	private TextView seatBPrice;
	/**
	 * super seat price in the price section
	 */
	private TextView seatSuperPrice;
	/**
	 * advanced soft sleep price in the price section
	 */
	private TextView gjrwPrice;
	/**
	 * departure station
	 */
	private TextView leaveStationView;
	/**
	 * destination station
	 */
	private TextView arriveStationView;
	/**
	 * departure time
	 */
	private TextView leaveTimeView;
	/**
	 * arrival time
	 */
	private TextView arriveTimeView;
	/**
	 * trip cost time
	 */
	private TextView costTimeView;
	/**
	 * trip distance
	 */
	private TextView distanceView; 
	/**
	 * day of arrival (counting from 0)
	 */
	private TextView arriveDaysView; 
	/**
	 * count of stations whose stop-time information is returned from server 
	 */
	private TextView stationCountView;
	/**
	 * stations and stop-time information in the result section
	 */
	private ListView stopListView;
	/**
	 * adapter providing views for list view
	 */
	private TrainDetailAdapter stopTimeAdapter;
	
	/**
	 * Only set when the activity has extras. requestStopTimes reads trainInfo.trainName, so
	 * it needs this to be set first.
	 */
	private TrainInfo trainInfo;
	/**
	 * The same list object is handed to stopTimeAdapter, and parsed stops are appended to it in
	 * place. Assigning a new list here would leave the adapter showing the old one.
	 */
	private List stopTimes = new ArrayList();
	LoadingDialog loadingDialog;
	private Context context;
	
	
	/**
	 * build stop-time api request and submit it
	 * @return server response
	 */
	final String requestStopTimes(){
		String action = "GetStopTimes";
		// The placeholders are positional (%1$s to %4$s), so the String.format arguments below
		// must stay in this order.
		String req = "{" +
						"\"Header\":{" +
							"\"ChannelId\":\"%1$s\"," +
							"\"DeviceId\":\"%2$s\"," +
							"\"AuthCode\":null,\"Version\":\"200\"," +
							"\"ClientType\":%3$s," +
							"\"OsVersion\":null" +
						"}," +
					 	"\"TrainName\":\"%4$s\"" +
					 "}";
		req = String.format(req, "examplechannel",ZkbrApplication.getSavedDeviceId(),
				ZkbrApplication.clientType, trainInfo.trainName);
		
        List paramList = new ArrayList();
        paramList.add(new BasicNameValuePair("action", action));
        paramList.add(new BasicNameValuePair("compress", "false"));
        paramList.add(new BasicNameValuePair("req", req));
		// Called with this activity before the static submitList, and its return value is not
		// used.
		ZkbrSubmitter.getInstance(this);
		return ZkbrSubmitter.submitList(paramList);
		
	}
	
	/**
	 * Expects a JSON object with IsError. When IsError is false, it also needs StopTimeList and
	 * StopTimeCnt. When IsError is true, the response is ignored and no message is shown. A
	 * missing key or a non-JSON body shows the network error toast. Stops appended before the
	 * failure stay in the list, but the adapter is not notified.
	 */
	void parseStopTimes(String response){
		
        //for final result
        JSONArray stopListArray ;
		JSONObject jsonObject2Deal;
		/* extract stop list from returned json */
		try {
			jsonObject2Deal = new JSONObject(response);
        	if (jsonObject2Deal.getBoolean("IsError"));
        	else {
        		stopListArray =  jsonObject2Deal.getJSONArray("StopTimeList");
				JSONObject subJsonObject;
				StopTimeInfo stopTime ;
				//foreach stop
				for (int j = 0; j < stopListArray.length(); j++) {
					subJsonObject = stopListArray.getJSONObject(j);
					stopTime = new StopTimeInfo();
					stopTime.trainName= subJsonObject.getString("TrainName");
					stopTime.trainCode= subJsonObject.getString("TrainCode");
					stopTime.stationNo = subJsonObject.getString("StationNo");
					stopTime.stationName= subJsonObject.getString("StationName");
					
					stopTime.arriveTime= subJsonObject.getString("ArriveTime");
					stopTime.startTime= subJsonObject.getString("StartTime");
					stopTime.costTime= subJsonObject.getString("CostTime");
					stopTime.costDays= subJsonObject.getString("CostDays");
					stopTime.distance= subJsonObject.getString("Distance");
					
					stopTime.lat= subJsonObject.getString("Lat");
					stopTime.lat2= subJsonObject.getString("Lat");

					stopTimes.add(stopTime);
				}
				
				//update station count text view with the count of stops
				stationCountView.setText("共 " + jsonObject2Deal.getInt("StopTimeCnt")+ "站");

				// Notified once, after every stop is appended, so the list redraws a single time.
				stopTimeAdapter.notifyDataSetChanged();
        	}
			} 
		catch (JSONException e) {
					Toast.makeText(context, "网络出错！", Toast.LENGTH_SHORT)
							.show();
			}
		
		
	}
	
	
	/**
	 * show the basic train info passed in
	 */
	private void bindTrainInfo(){
		leaveStationView.setText(trainInfo.startStation);
		arriveStationView.setText(trainInfo.endStation);
		leaveTimeView.setText(trainInfo.startTime);
		arriveTimeView.setText(trainInfo.endTime);
		costTimeView.setText(trainInfo.costTime);
		distanceView.setText(trainInfo.distance);
		// Arrival day label: "0" gives no label, "1" gives "次日", and any other value n gives
		// "第n日", e.g. "2" gives "第2日". A null value falls through to the last branch.
		String days = trainInfo.costDays;
		if("0".equalsIgnoreCase(days)){
			days = "";
		}
		else if("1".equalsIgnoreCase(trainInfo.costDays)) {
			days = "次日";
		}
		else {
			days = "第"+trainInfo.costDays+"日";
		}
		arriveDaysView.setText(days);
		
		bindPrices();

	}
	
	/**
	 * show the price info of the train, hiding rows without a price
	 */
	private void bindPrices(){

		// "--" marks a class with no fare: the whole row is hidden instead of showing the text.
		// Rows are never made visible again here. Each fare field must be non-null, or
		// equalsIgnoreCase throws.
		if(trainInfo.hardSeat.equalsIgnoreCase("--")){
			hardSeatRow.setVisibility(View.GONE);
		}
		else {
			hardSeatPrice.setText(trainInfo.hardSeat);			
		}
		if(trainInfo.softSeat.equalsIgnoreCase("--")){
			softSeatRow.setVisibility(View.GONE);		
		}
		else {
			softSeatPrice.setText(trainInfo.softSeat);		
		}
		if(trainInfo.hardSleep.equalsIgnoreCase("--")){
			hardSleepRow.setVisibility(View.GONE);		
		}
		else {
			hardSleepPrice.setText(trainInfo.hardSleep);		
		}
		if(trainInfo.softSleep.equalsIgnoreCase("--")){
			softSleepRow.setVisibility(View.GONE);		
		}
		else {
			softSleepPrice.setText(trainInfo.softSleep);		
		}
		if(trainInfo.seatA.equalsIgnoreCase("--")){
			seatARow.setVisibility(View.GONE);		
		}
		else {
			seatAPrice.setText(trainInfo.seatA);		
		}
		if(trainInfo.seatB.equalsIgnoreCase("--")){
			seatBRow.setVisibility(View.GONE);		
		}
		else {
			seatBPrice.setText(trainInfo.seatB);				
		}
		
		if(trainInfo.seatSuper.equalsIgnoreCase("--")){
			seatSuperRow.setVisibility(View.GONE);		
		}
		else {
			seatSuperPrice.setText(trainInfo.seatSuper);		
		}
		if(trainInfo.gjrw.equalsIgnoreCase("--")){
			gjrwRow.setVisibility(View.GONE);	
		}
		else {
			gjrwPrice.setText(trainInfo.gjrw);		
		}


	}

	@Override
	protected void initViews() {
		// Must run before any findViewById below, which look up views in this layout.
		this.setContentView(R.layout.train_detail);
		context = this;
		loadingDialog = new LoadingDialog(context);
		Bundle extras = this.getActivityExtras();
		// Views, the adapter and the first load are all set up only when extras exist. Without
		// extras the view fields stay null.
		if(extras!=null){
			trainInfo = (TrainInfo) extras.getSerializable("train");
			
			leaveStationView = (TextView) findViewById(R.id.leave_station);
			arriveStationView = (TextView) findViewById(R.id.arrive_station);
			leaveTimeView = (TextView) findViewById(R.id.leave_time);
			costTimeView = (TextView) findViewById(R.id.costtime);
			distanceView = (TextView) findViewById(R.id.distance);
			arriveDaysView =  (TextView)findViewById(R.id.arrive_days);
			arriveTimeView =  (TextView)findViewById(R.id.arrive_time);
			
			stationCountView = (TextView) findViewById(R.id.train_detail_station_count);
			//hard seat row
			hardSeatRow = (LinearLayout) findViewById(R.id.railwayinfo_hardseat_title);
			//soft seat row
			softSeatRow = (LinearLayout) findViewById(R.id.railwayinfo_softseat_title);
			//hard sleep row
			hardSleepRow = (LinearLayout) findViewById(R.id.railwayinfo_hardsleep_title);
			//soft sleep row
			softSleepRow = (LinearLayout) findViewById(R.id.railwayinfo_softsleep_title);
			//a seat row
			seatARow = (LinearLayout) findViewById(R.id.railwayinfo_seata_title);
			//b seat row
			seatBRow = (LinearLayout) findViewById(R.id.railwayinfo_seatb_title);
			//super seat row
			seatSuperRow = (LinearLayout) findViewById(R.id.railwayinfo_seatsuper_title);
			//advanced soft sleep row
			gjrwRow = (LinearLayout) findViewById(R.id.railwayinfo_gjrw_title);
			//hard seat price
			hardSeatPrice = (TextView) findViewById(R.id.railwayinfo_hardseat_price);
			//soft seat price
			softSeatPrice = (TextView) findViewById(R.id.railwayinfo_softseat_price);
			//hard sleep price
			hardSleepPrice = (TextView) findViewById(R.id.railwayinfo_hardsleep_price);
			//soft sleep price
			softSleepPrice = (TextView) findViewById(R.id.railwayinfo_softsleep_price);
			//a seat price
			seatAPrice = (TextView) findViewById(R.id.railwayinfo_seata_price);
			//b seat price
			seatBPrice = (TextView) findViewById(R.id.railwayinfo_seatb_price);
			//super seat price
			seatSuperPrice = (TextView) findViewById(R.id.railwayinfo_seatsuper_price);
			//advanced soft sleep price
			gjrwPrice = (TextView) findViewById(R.id.railwayinfo_gjrw_price);
			//list view
			stopListView = (ListView) findViewById(R.id.railway_info_list);
			// The adapter wraps stopTimes itself, so parseStopTimes only needs
			// notifyDataSetChanged.
			stopTimeAdapter = new TrainDetailAdapter(this, stopTimes);
			stopListView.setAdapter(stopTimeAdapter);		

			// Runs after every view above is found, because it writes to all of them.
			bindTrainInfo();

			//load stop times
			new TrainDetailLoadTask(this).execute();
		}
	}

	/**
	 * Starts another stop-time load on every resume, in addition to the one started in initViews.
	 * Rows from each response are appended to stopTimes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	

}
