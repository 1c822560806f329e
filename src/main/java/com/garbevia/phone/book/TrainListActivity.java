package com.garbevia.phone.book;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.model.TrainInfo;
import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.TrainListAdapter;
import com.garbevia.phone.util.ZkbrSubmitter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * show train list result for user's conditional search
 *
 */
public class TrainListActivity extends BaseActivity implements View.OnClickListener{

	private ListView trainListView;
	private TrainListAdapter trainListAdapter;
	/**
	 * The default window "00:00" to "23:59" covers the whole day. It is used when the search
	 * passes "不限" for a time range.
	 */
	private String minStartTime ="00:00";
	private String maxStartTime ="23:59";
	private String minEndTime ="00:00";
	private String maxEndTime ="23:59";
	private String sortField = "Distance";

	private String startStation;
	private String endStation;
	private String searchType;//type of this activity: s2s/code/s
	private String trainCode;//used for searching by train code(code)
	private String stationName;//used for searching by station name(s)
	/**
	 * A page shorter than this ends paging (see parseTrains).
	 */
	private int pageSize = 10;
	/**
	 * One-based; reloadTrains resets it to 1.
	 */
	int pageIndex = 1;
	//used for controlling bar visibility
    View progressLayout =  null;
    //footer view for loading more trains
    private View footerView = null;
    //message text of the footer view
    private TextView footerTextView = null;

    /**
     * Shared with trainListAdapter. Rows are appended in place, so it must stay the same list
     * object.
     */
    List<TrainInfo> trains = new ArrayList<TrainInfo>();
    
    //handles clicks on items of the train list
    private AdapterView.OnItemClickListener itemClickListener = new TrainListItemClickListener(this); 
    
	private Context activityContext = null;

    /**
     * show more part of trains when footer clicked
     */
    private View.OnClickListener footerClickListener = new TrainListLoadMoreListener(this);
    

	
	
	/**
	 * set when the server has no more trains to load
	 */
	boolean noMoreData;
	
	
	/**
	 * parse json objects into train info objects
	 * @param response train info response json string from server
	 */
	void parseTrains(String response){
        //for final result
        JSONArray trainListArray ;
		JSONObject jsonObject2Deal;
		/* extract and paginated train list from returned json */
		try {
			// Needs IsError. When IsError is true, nothing is added and no message is shown.
			jsonObject2Deal = new JSONObject(response);
        	if (jsonObject2Deal.getBoolean("IsError")){
        	}
        	else {
        		//different request type get different result elements
        		if(!"s".equalsIgnoreCase(searchType)) {
        			// Station searches ("s") return their rows under TrainInfoStations. Every
        			// other type returns them under this key.
        			trainListArray =  jsonObject2Deal.getJSONArray("TrainBacicInfoList");
        		}
        		else {
        			trainListArray =  jsonObject2Deal.getJSONArray("TrainInfoStations");
        		}
        		// With pageSize 10, a response of 7 rows sets noMoreData. A response of exactly 10
        		// rows does not, so one more page is requested, and that page may come back empty.
        		int length = trainListArray.length();
        		//contain no trains or less than a page of trains,no more data can get from server.
        		if(length == 0 || length < pageSize)
        			noMoreData = true;

    			JSONObject subJsonObject;
    			TrainInfo trainInfo;

				//foreach train info
				for(int j =0;j<length;j++){
					subJsonObject = trainListArray.getJSONObject(j);
					
					//create and fill in train info object
					trainInfo = new TrainInfo();
					trainInfo.trainName = subJsonObject.getString("TrainName");
					// getInt throws if Type is missing or not numeric, which ends parsing at this
					// row.
					trainInfo.type = subJsonObject.getInt("Type");

					trainInfo.startStation = subJsonObject.getString("StartStation");
					trainInfo.endStation = subJsonObject.getString("EndStation");

					trainInfo.startTime = subJsonObject.getString("StartTime");
					trainInfo.endTime = subJsonObject.getString("EndTime");
					trainInfo.costDays = subJsonObject.getString("CostDays");
					
					// Fare fields keep the server's text. "--" means no fare, and
					// TrainDetailActivity hides those rows.
					trainInfo.hardSeat = subJsonObject.getString("HardSeat");
					trainInfo.lowPriceInfo = subJsonObject.getString("LowPriceInfo");

					trainInfo.hardSleep = subJsonObject.getString("HardSleep");
					trainInfo.seatA = subJsonObject.getString("SeatA");
					trainInfo.seatB =  subJsonObject.getString("SeatB");
					trainInfo.softSeat =  subJsonObject.getString("SoftSeat");
					trainInfo.softSleep =  subJsonObject.getString("SoftSleep");
					trainInfo.seatSuper =  subJsonObject.getString("SeatSuper");
					trainInfo.gjrw =  subJsonObject.getString("GJRW");
					
	        		// Only non-station searches fill costTime and distance. For "s", these stay
	        		// unset, and the searched station's name and times are filled instead.
	        		if(!"s".equalsIgnoreCase(searchType)) {
						trainInfo.costTime= subJsonObject.getString("CostTime");
						//trip distance
						trainInfo.distance= subJsonObject.getString("Distance");
	        		}
	        		else {
	        			trainInfo.searchStation= subJsonObject.getString("SearchStation");
	        			trainInfo.searchStationStartTime= subJsonObject.getString("SearchStationStartTime");
	        			trainInfo.searchStationArriveTime= subJsonObject.getString("SearchStationArriveTime");	        			
	        		}
					
					//add it to train list
					this.trains.add(trainInfo);
				}
				// Notified after the whole page is appended.
				trainListAdapter.notifyDataSetChanged();
				
				//no more data
				if(this.noMoreData && !"code".equalsIgnoreCase(searchType)){
					this.showNoMoreData();
				}
        	}
			} 
		catch (JSONException e) {
					// Rows appended before the error stay in trains, and the adapter is
					// notified of them.
					trainListAdapter.notifyDataSetChanged();
					Toast.makeText(activityContext, "网络出错！", Toast.LENGTH_SHORT)
							.show();
			}
	}
	/**
	 * reload train list
	 */
	private void reloadTrains(){
		//init value
		this.trains.clear();
		// State for a fresh first page. Without this reset, a finished earlier search would block
		// loading more.
		noMoreData = false;
		pageIndex = 1;
		// The footer only exists for non-code searches.
		if(!"code".equalsIgnoreCase(searchType)){
			footerView.setEnabled(true);
			footerTextView.setText("获取更多...");
		}
        //load trains
		new  TrainListLoadTask(this).execute();

		// The load task runs asynchronously, so this line runs before its results arrive. trains
		// is the same list the adapter already holds.
		trainListAdapter.setTrains(trains);	

	}

	/**
	 * build train info api request 
	 * @return request result
	 */
	final String requestTrains(){

		// If searchType matches none of the three types, the action and req stay empty and are
		// still submitted.
		String action = "";
		String req = "";
		if("s2s".equalsIgnoreCase(searchType)){
			//station to station
			action = "SelectTrainInfoByStartEnd";
			// Station names go in through JSONObject.quote, which adds the quotes and escapes.
			// That is why %4$s and %5$s have no quotes in the template, while the time bounds do.
			req = "{" +
						"\"Header\":{" +
							"\"ChannelId\":\"%1$s\"," +
							"\"DeviceId\":\"%2$s\"," +
							"\"AuthCode\":null," +
							"\"Version\":\"200\"," +
							"\"ClientType\":%3$s," +
							"\"OsVersion\":null" +
						"},"+
						"\"StartStation\":%4$s," +
						"\"EndStation\":%5$s," +
						"\"Type\":[0]," +
						"\"PageSize\":%6$s," +
						"\"PageIndex\":%7$s," +
						"\"SortBy\":\"Distance\"," +
						"\"SortDirection\":0," +
						"\"MinStartTime\":\"%8$s\"," +
						"\"MaxStartTime\":\"%9$s\"," +
						"\"MinEndTime\":\"%10$s\"," +
						"\"MaxEndTime\":\"%11$s\"" + 
					  "}";
			// Eleven positional arguments; their order must match %1$s to %11$s.
			req = String.format(req, ZkbrApplication.apiChannelId(),ZkbrApplication.getSavedDeviceId(),
					ZkbrApplication.clientType, JSONObject.quote(this.startStation),JSONObject.quote(this.endStation),pageSize,this.pageIndex, minStartTime, maxStartTime, minEndTime, maxEndTime);
		}
		else if("code".equalsIgnoreCase(searchType)){
			//search by code
			action = "SelectTrainBasicInfo";
			req = "{"+
			"\"Header\":{"+
			"\"ChannelId\":\"%1$s\","+
			"\"DeviceId\":\"%2$s\","+
			"\"AuthCode\":null,"+
			"\"Version\":\"200\","+
			"\"ClientType\":%3$s,"+
			"\"OsVersion\":null"+
									"},"+
			"\"TrainName\":%4$s,"+
			"\"Type\":[%5$s],"+
			"\"PageSize\":%6$d,"+
			"\"PageIndex\":%7$d,"+
			"\"SortBy\":\"Distance\","+
			"\"SortDirection\":0"+
						"}";
			// "0" fills the Type array, giving "Type":[0]. %6$d and %7$d require integer
			// arguments.
			req = String.format(req, ZkbrApplication.apiChannelId(),ZkbrApplication.getSavedDeviceId(),
					ZkbrApplication.clientType, JSONObject.quote(this.trainCode), "0" ,pageSize,this.pageIndex);

		}
		else if("s".equalsIgnoreCase(searchType)){
			//search by station
			action = "SelectTrainInfoByStation";
			// The quote that opens "PageIndex" sits at the end of the PageSize piece. Splitting
			// these two strings differently would break the JSON.
			req = "{" +
					"\"Header\":{" +
							"\"ChannelId\":\"%1$s\"," +
							"\"DeviceId\":\"%2$s\"," +
							"\"AuthCode\":null," +
							"\"Version\":\"200\"," +
							"\"ClientType\":%3$s," +
							"\"OsVersion\":null" +
					"}," +
					"\"StationName\":%4$s," +
					"\"Type\":[%5$s],"+
					"\"PageSize\":%6$d,\"" +
					"PageIndex\":%7$d," +
					"\"SortBy\":\"Distance\"," +
					"\"SortDirection\":0," +
					"\"SType\":0" +
					"}";
			req = String.format(req, ZkbrApplication.apiChannelId(),ZkbrApplication.getSavedDeviceId(),
					ZkbrApplication.clientType, JSONObject.quote(this.stationName), "0" ,pageSize,this.pageIndex);
		}
		
        List paramList = new ArrayList();
        paramList.add(new BasicNameValuePair("action", action));
        paramList.add(new BasicNameValuePair("compress", "false"));
        paramList.add(new BasicNameValuePair("req", req));
		ZkbrSubmitter.getInstance(this);
		return ZkbrSubmitter.submitList(paramList);
		
	}

	/**
	 * show no more data footer after scrolling to bottom
	 */
	private void showNoMoreData(){
		//no data,prompt user
		footerTextView.setText("数据加载完毕！");
		//don't react to clicking events
		footerView.setEnabled(false);

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.train_list);
    	activityContext = this;

		trainListView = (ListView) findViewById(R.id.train_list_listview);
		// find layout of progressbar
        progressLayout = findViewById(R.id.progressLayout);

		Bundle extras = this.getActivityExtras();
		if(extras!=null){
			//different type of train list result
			searchType = extras.getString("type");
			if("s2s".equalsIgnoreCase(searchType)){
				//get trip info from activity extras
				startStation = extras.getString("startStation");
				endStation = extras.getString("endStation");
				String leaveDate = extras.getString("leaveDate");
				String arriveDate = extras.getString("arriveDate");
				
				// A value other than "不限" must look like "HH:MM-HH:MM". For example, "06:00-12:00"
				// gives min "06:00" and max "12:00". A null value, or one without "-", throws
				// here.
				if(!"不限".equalsIgnoreCase(leaveDate)){
					minStartTime = leaveDate.split("-")[0];
					maxStartTime = leaveDate.split("-")[1];
				}
				
				if(!"不限".equalsIgnoreCase(arriveDate)){
					minEndTime = arriveDate.split("-")[0];
					maxEndTime = arriveDate.split("-")[1];
				}
			}
			else if("code".equalsIgnoreCase(searchType)){
				//get trip info from activity extras
				trainCode = extras.getString("traincode");
			}
			else if("s".equalsIgnoreCase(searchType)){
				//get trip info from activity extras
				stationName = extras.getString("stationname");
			}

			// Code searches get no load-more footer. Every later use of footerView is guarded by
			// this same check.
			if(!"code".equalsIgnoreCase(searchType)){
				//init footer view and bind with trainlistview 
				footerView = LayoutInflater.from(activityContext).inflate(R.layout.list_footer2, null);
				footerTextView = (TextView) footerView.findViewById(R.id.loading_footer2_msg);
				footerTextView.setText("更多列车...");
				// Added before setAdapter, which older Android versions require for list footers.
				trainListView.addFooterView(footerView);
				//click to show next result when user click loadmore on footer
				footerView.setOnClickListener(footerClickListener);
			}

			//train list adapter
			trainListAdapter = new TrainListAdapter(this, trains);
			trainListView.setAdapter(trainListAdapter);
			//bind item click listener
			trainListView.setOnItemClickListener(itemClickListener);			

			// Runs last, because it uses the adapter and, for non-code searches, the footer.
			reloadTrains();
			
		}		
		
	}


	@Override
	protected void onResume() {
		super.onResume();
	}	

}
