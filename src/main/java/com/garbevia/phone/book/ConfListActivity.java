/*
 * Lists video conferences and can launch an external conference app. initViews binds the confs
 * list to a ConfListAdapter. It then starts ConfListLoadTask with the command "getToken".
 * refreshConfList stores token in ZkbrApplication and starts the task again with "getConfList".
 * fetchConfList then sends that stored token as its accessKey. parseConfList turns the JSON in
 * listResponse into VideoConference rows. The fetch methods post form fields and return response
 * text without touching the views.
 */
package com.garbevia.phone.book;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.garbevia.model.VideoConference;
import com.garbevia.phone.R;
import com.garbevia.phone.adapter.ConfListAdapter;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.ApiClient;
import com.garbevia.phone.util.FileSeedStore;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfListActivity extends Activity {

	Context context;
	ListView listView = null;
	ConfListAdapter confAdapter = null;
	List confs = new ArrayList();
	
	/**
	 * Holds raw conference list text; parseConfList reads it, so it must be set first.
	 */
	String listResponse = null;
	LoadingDialog loadingDialog = null;
	
	String token = null;
	String orgId = null;
	String accessKey = null;
	String confPassword = null;
	String confId = null;
	String serverIp = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
		loadingDialog = new LoadingDialog(context);
		setContentView(R.layout.conf_list);
		
		initViews();
	}
	
	void initViews(){
		// 基本视图
		listView = (ListView) findViewById(R.id.conf_list_listview);
		confAdapter = new ConfListAdapter(context, confs);
		listView.setAdapter(confAdapter);
		listView.setOnItemClickListener(new ConfListItemClickListener(this));
		
		new ConfListLoadTask(this).execute(new String[]{"getToken"});
	}
	
	final String fetchConfList(){
		List params = new ArrayList();
		
		// 会议
		params.add(new BasicNameValuePair("orgid", ZkbrApplication.videoConfOrgId()));
		params.add(new BasicNameValuePair("accessKey", ZkbrApplication.getVideoConfToken()));
		return ServerRequest.getInstance().send(params,
				ZkbrApplication.videoConfAddr() + "/conf/list", true);
	}
	
	/**
	 * Rows from every table in "Tables" are appended in order, each from its own "Rows" array.
	 * Example: two tables with two and three rows add five entries. confs is not cleared first.
	 */
	final void parseConfList(){
		if(listResponse!=null && !"".equals(listResponse)){
			try{
				JSONObject jsonIn = new JSONObject(listResponse);
				JSONArray jsonTables = jsonIn.getJSONArray("Tables");
				for(int i=0;i<jsonTables.length();i++){
					JSONArray jsonRows = jsonTables.getJSONObject(i).getJSONArray("Rows");
					int len = jsonRows.length();
					for(int j=0; j<len; j++){
						JSONObject row = jsonRows.getJSONObject(j);
						
						VideoConference conf = new VideoConference();
						// getString already returns a String; toString leaves the value as it is.
						conf.name = row.getString("confname").toString();
						conf.id = row.getString("cid").toString();
						conf.memberCount = row.getString("num").toString();
						conf.endTime = row.getString("etime").toString();
						
						confs.add(conf);
					}
				}
				// On a JSON error the error is logged and the adapter is still notified, so rows parsed
				// before the error are shown.
				confAdapter.notifyDataSetChanged();
			}catch(JSONException je){
				Log.w("ConfListActivity", "conf list parse failed", je);
				confAdapter.notifyDataSetChanged();
				
			}
		}
	}
	
	/**
	 * Sends the org id under the name "cid", with the stored access key, to the conference
	 * server's "/token" path.
	 */
	final String fetchVideoToken(){
		List params = new ArrayList();
		params.add(new BasicNameValuePair("cid", ZkbrApplication.videoConfOrgId()));
		params.add(new BasicNameValuePair("accessKey", ZkbrApplication.getVideoConfToken()));
		return ServerRequest.getInstance().send(params,
				ZkbrApplication.videoConfAddr() + "/token", true);
	}
	
	/**
	 * The "p" field is the MD5 of "1", the same password launchConference passes in plain form.
	 * The token is read from the "token" key of the ApiClient reply.
	 */
	final String fetchCfToken(){
		List params = new ArrayList();
		params.add(new BasicNameValuePair("callback", ""));
		params.add(new BasicNameValuePair("orgid", "YOUR_ORG_ID"));
		String uid = ApiClient.getInstance(context).resolveServerCode();
		params.add(new BasicNameValuePair("u", uid));
		String pwd = FileSeedStore.md5("1");
		params.add(new BasicNameValuePair("p", pwd));
		ApiClient apiClient = ApiClient.getInstance(context);
		// The base URL is set just before this request so it goes to the video conference server.
		apiClient.setBaseUrl(ZkbrApplication.videoConfAddr());
		return apiClient.request("token", params).get("token").toString();
	}
	
	/**
	 * The token must be stored before the reload, because fetchConfList reads it back through
	 * getVideoConfToken.
	 */
	final void refreshConfList(){
		ZkbrApplication.setVideoConfToken(token);
		new ConfListLoadTask(this).execute(new String[]{"getConfList"});
	}
	
	
	/**
	 * confId and serverIp are passed as they stand and are null if never assigned. startActivity
	 * throws ActivityNotFoundException when the target app is not installed.
	 */
	void launchConference(){
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.seegle.conference",
				"com.seegle.conference.SC_ConferenceListActivity"));
		intent.putExtra("UserID", ApiClient.getInstance(context).resolveServerCode());
		intent.putExtra("UserPassword", "1");
		intent.putExtra("ConfID", confId);// 房间号
		intent.putExtra("IP", serverIp);
		intent.putExtra("Name", "年终大会");
		intent.setAction(Intent.ACTION_MAIN);
		startActivity(intent);
	}
}
