/*
 * Joins a video conference through two requests run by VideoLoadTask. onCreate creates the loading
 * dialog and starts the task with getToken, and fetchToken requests a token. requestLogin stores
 * accessToken in ZkbrApplication and starts the task with getLogin. fetchLoginInfo reads that
 * stored token back and fills serverIps, conferenceId and userId. startConference puts these
 * values in an intent to an external conference activity and then closes this page.
 */
package com.garbevia.phone.book;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garbevia.phone.FrameActivityGroup;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.ApiClient;
import com.garbevia.phone.util.FileSeedStore;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class VideoActivity extends Activity {
	
	Context context;
	String token =null;
	LoadingDialog loadingDialog = null;
	String accessToken = null;
	String clientKey = null;
	String loginKey = null;
	String conferenceId = null;
	String serverIps = null;
	String userId = null;
	String sessionName = null;

	String serverUrl = ZkbrApplication.videoConfAddr();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		loadingDialog = new LoadingDialog(context);

		requestToken();

	}
	
	private void requestToken(){
		new VideoLoadTask(this).execute("getToken");
	}

	final String fetchToken(){
		// This local token shadows the field, so the field is not set here; only the caller
		// receives the value.
		String token = null;
		
        List paramList = new ArrayList();
		paramList.add(new BasicNameValuePair("orgid", "YOUR_ORG_ID"));
		ApiClient.getInstance(context);
		String u = ApiClient.resolveServerCode();
		paramList.add(new BasicNameValuePair("u", u));
		// p is the lower-cased FileSeedStore.md5 of the string "1", the same password that the
		// UserPassword extra later sends unencoded.
		String p = FileSeedStore.md5("1").toLowerCase();
		
		paramList.add(new BasicNameValuePair("p", p));
        ApiClient apiClient = ApiClient.getInstance(context);
        // The shared instance is pointed at serverUrl right before each request, because
        // fetchToken and fetchLoginInfo both depend on that base URL.
        apiClient.setBaseUrl(serverUrl);
		org.json.simple.JSONObject top = apiClient.request("token", paramList);
		// A null response leaves token null; a response without a token key fails at toString.
		if(top != null){
			token = top.get("token").toString();
		}

		return token;
	}

	/**
	 * Stores accessToken as the conference token, which fetchLoginInfo then reads back as
	 * accessKey.
	 */
	final void requestLogin(){
		ZkbrApplication.setVideoConfToken(accessToken);
		new VideoLoadTask(this).execute("getLogin");
		
	}

	final void fetchLoginInfo(){
		String action = "login";

		String conferenceId0 = "YOUR_CONFERENCE_ID";
		
        List paramList = new ArrayList();
        paramList.add(new BasicNameValuePair("cid", conferenceId0));
        paramList.add(new BasicNameValuePair("accessKey", ZkbrApplication.getVideoConfToken()));

        ApiClient apiClient = ApiClient.getInstance(context);
        apiClient.setBaseUrl(serverUrl);
		org.json.simple.JSONObject top= apiClient.request(action, paramList);
		// On a null response the three fields keep their previous values, which are null on first
		// use, and startConference would then send nulls.
		if(top != null){
			serverIps = top.get("ips").toString();
			this.conferenceId = top.get("rid").toString();
			userId = top.get("userid").toString();
		}
	}
	
	void startConference(){
		
		Intent intent= new Intent();   
		// An explicit component sends the intent straight to that activity in another package, so
		// no chooser is shown and a missing app raises ActivityNotFoundException.
		ComponentName cn = new ComponentName("com.seegle.conference","com.seegle.conference.SC_ConferenceListActivity");

		intent.setComponent(cn);
		
		// UserID joins the fixed org id string with the userid taken from the login response.
		intent.putExtra("UserID", "YOUR_ORG_ID"+userId);
		intent.putExtra("UserPassword", "1");
		intent.putExtra("ConfID", this.conferenceId);
		intent.putExtra("IP", serverIps);
		intent.putExtra("Name",ZkbrApplication.getCustomerNo());
		intent.setAction(Intent.ACTION_MAIN);

		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// The conference app is not installed; this page still closes below.
		}
		// This activity closes once the conference screen is launched. Opened from the menu it is
		// a page of the main shell, whose finish() would close the shell: the shell steps back.
		if (isChild()) {
			FrameActivityGroup.getInstance().goBack();
		} else {
			finish();
		}
	}

}
