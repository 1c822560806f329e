/*
 * Runs an express waybill lookup and shows the tracking history as a list. The carrier comes back
 * from the selection screen as a "name|type" string, which onResume splits into the shown name and
 * the type code. requestTracking posts postId and logisticsType to the express address and returns
 * the reply text. parseTrackingResponse turns responseJson into rows of trackingEntries, the list
 * that resultAdapter displays. Callers must set postId before requestTracking and responseJson
 * before parseTrackingResponse, since neither method fills them in.
 */
package com.garbevia.phone.book;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.AppConstants;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 快递运单查询
 */

public class LogisticsActivity extends BaseActivity {
    EditText logisticsNoInput;


    /**
     * Sent as "postid"; requestTracking only reads it.
     */
    String postId;

    View progressLayout;
    String responseJson;
    /**
     * Stays null until onResume receives a carrier, and is sent as "type".
     */
    String logisticsType = null;
    
	private com.garbevia.phone.adapter.LogisticsAdapter resultAdapter;
	private android.widget.ListView resultList;
	
	/**
	 * The same list object backs resultAdapter, so each change here needs notifyDataSetChanged to
	 * show.
	 */
	private List trackingEntries;
	
	private TextView corpNameView;

	private LinearLayout corpLayout;
	private Button queryButton;

    private ServerRequest logisticsService = new ServerRequest();

    private int requestCode = 702;
    

    final String requestTracking() {
        List cookieParams = new ArrayList();        
        cookieParams.add(new BasicNameValuePair("postid", this.postId));
        cookieParams.add(new BasicNameValuePair("type", this.logisticsType));
        return logisticsService.post(cookieParams, ZkbrApplication.getExpressAddress());
    }    
    
    /**
     * Expects an object whose "data" field holds a JSON array of {time, context} records. Each
     * record with a non-empty "time" is appended as name=time, value=context. Each response
     * replaces the entries of the one before.
     */
    final void parseTrackingResponse() {
    	try {
			JSONObject ev = new JSONObject(this.responseJson);
			String str = ev.getString("data");			
			// Old rows are cleared before parsing, so a reply that fails early shows an empty list
			// rather than the last result.
			this.trackingEntries.clear();
			this.resultAdapter.notifyDataSetChanged();
			// An empty "data" leaves the list empty.
			if(str==null || str.equals(""))return;
			
			JSONArray arr = new org.json.JSONArray(str);
			int intLen = arr.length();
			for(int i=0;i<intLen;i++)
			{
				// A non-object element makes the cast throw, and the catch block handles it.
				JSONObject obj=(JSONObject) arr.get(i);			
				// A record without a "time" key throws JSONException, which also ends the loop.
				if(!"".equalsIgnoreCase(obj.getString("time")))
				{
					com.garbevia.model.NamedValue entry=new com.garbevia.model.NamedValue();	
					entry.setName(obj.getString("time"));
					entry.setValue(obj.getString("context"));
					this.trackingEntries.add(entry);
				}
			}
			// Reached only if every record parsed. If an exception occurs mid-loop, the rows added
			// so far are kept, and the adapter is notified in the catch block.
			this.resultAdapter.notifyDataSetChanged();	
		} catch (Exception e) {
			this.resultAdapter.notifyDataSetChanged();
			Log.e(AppConstants.errorLogName, e.getMessage());
		}
	
    }
   
	@Override
	protected void initViews() {
		setContentView(R.layout.logistics_query);

		this.logisticsNoInput = (EditText)findViewById(R.id.logistics_logisticsNO);
		this.corpNameView = (TextView)findViewById(R.id.logistics_logisticsCorp);

		this.corpLayout= (LinearLayout)findViewById(R.id.logistics_logisticsCorp_layout);
		this.queryButton=(Button)findViewById(R.id.logistics_btnQuery);		

		this.progressLayout = findViewById(R.id.progressLayout);
		
		this.resultList=(ListView)findViewById(R.id.logistics_list);
		this.trackingEntries=new ArrayList();
		// The adapter is given trackingEntries itself, which is why parseTrackingResponse edits
		// that list in place.
		this.resultAdapter = new com.garbevia.phone.adapter.LogisticsAdapter(context,this.trackingEntries);
	    this.resultList.setAdapter(this.resultAdapter);
		
	    this.corpLayout.setOnClickListener(new LogisticsCompanyClickListener(this));
	    this.queryButton.setOnClickListener(new LogisticsSubmitClickListener(this));
	}    
    @Override
    protected void onResume() {
    	super.onResume();
    	
		Bundle bundle = this.getActivityExtras();
		if (bundle != null) {
			String selItem=bundle.getString("logistics_name");
			if(selItem!=null)
			{
				// The "|" is escaped because split takes a regex; "Name|code" sets type "code" and
				// shows "Name". A value with no "|" makes index 1 throw.
				this.logisticsType = selItem.split("\\|")[1];
				this.corpNameView.setText(selItem.split("\\|")[0]);
			}
		}
    }    
}
