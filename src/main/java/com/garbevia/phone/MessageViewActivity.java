/*
 * Shows one message read-only. onResume sets the page title, reads MessageID from the activity
 * extras and, when extras exist, starts MessageViewLoadTask. requestMessage asks MessageService
 * for that id and showMessage fills the title, time and content. The reply button is hidden in
 * initViews and is neither shown nor given a listener here.
 */
package com.garbevia.phone;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.ServerRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageViewActivity extends BaseActivity {

	private String messageId=null;
	com.garbevia.phone.component.LoadingDialog loadingDialog;

	private TextView titleText=null;
	private TextView sendTimeLabel=null;
	private TextView sendTimeText=null;
	private TextView contentText=null;
	private Button replyButton=null;
	private MessageViewLoadTask loadTask=null;
	Context activityContext;

	/**
	 * Expects a "Result" object holding Title, SendTime and Content. A missing key throws
	 * JSONException after earlier fields are set: if Content is absent, the title and time already
	 * show the new message.
	 */
	void showMessage(String data) throws JSONException
	{
    	JSONObject secObj = new JSONObject(data);
    	JSONObject result = secObj.getJSONObject("Result");

    	this.titleText.setText(result.getString("Title"));
    	this.sendTimeText.setText(result.getString("SendTime"));
    	this.contentText.setText(result.getString("Content"));
	}

	/**
	 * Returns what ServerRequest.postMap gives back for a getbyid request on messageId, which must
	 * be set by onResume first.
	 */
	final String requestMessage()
	{
		HashMap<String,String> params = new HashMap<String,String>();		
		params.put("action", "getbyid");
		params.put("servicename","MessageService");
		params.put("messageid",messageId);
		
		String requestUrl=new ServerRequest().postMap(params,"");
		
		return requestUrl;
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.message_view_layout);
		activityContext=this;
		loadingDialog = new LoadingDialog(activityContext);

		
		titleText=(TextView) findViewById(R.id.message_view_titletextView);
		sendTimeText=(TextView) findViewById(R.id.message_view_datetimeView);

		sendTimeLabel=(TextView) findViewById(R.id.message_view_datetimetextView);
		sendTimeLabel.setText("发送时间:");

		contentText=(TextView) findViewById(R.id.message_view_contenttextView);
		replyButton=(Button) findViewById(R.id.message_view_replybtn);
		replyButton.setText("回复");
		replyButton.setVisibility(View.GONE);
		
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		openPage("查看留言");

		Bundle bundle = getActivityExtras();
		// Without extras no load starts and the views keep their earlier text.
		if (bundle != null) {
			//get data from the bundle
			messageId = bundle.getString("MessageID");
			
			loadTask=new MessageViewLoadTask(this);
			loadTask.execute();
		}
	}
}
