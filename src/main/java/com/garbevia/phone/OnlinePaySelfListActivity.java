/*
 * Shows the signed-in customer's online payment records in a list that grows one page at a time.
 * initViews builds the list with a clickable footer and an adapter over the shared items list.
 * onResume empties that list, resets paging to page 1 and starts OnlinePaySelfListLoadTask.
 * fetchPage posts the current pageIndex and pageSize. parseResult appends each returned row to the
 * list and marks the end when a page comes back short.
 */
package com.garbevia.phone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.phone.adapter.OnlinePayAdapter;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class OnlinePaySelfListActivity extends BaseActivity {
	
	private Context context;
	private ListView listView; 
	private View.OnClickListener footerClickListener = 
		new OnlinePaySelfListClickListener(this);
	private OnlinePayAdapter adapter;
	
	LoadingDialog loadingDialog;
	
	boolean loading = false;
	boolean allLoaded;
	/**
	 * Also decides when loading ends: a page with fewer rows than this sets allLoaded.
	 */
	private int pageSize = 10; //每一页的大小 
	private TextView footerText = null;
	
	private LinearLayout footerLayout = null;
	
	/**
	 * 1-based page number sent as pageindex; onResume resets it to 1 before each reload.
	 */
	int pageIndex;
	
	List items;
	
	/**
	 * 请求当前页的数据
	 */
	final String fetchPage() {

		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("servicename", "PayService"));
		parameters.add(new BasicNameValuePair("action", "getbypage"));
		parameters.add(new BasicNameValuePair("customerid", 
				ZkbrApplication.getCustomerId()));
		parameters.add(new BasicNameValuePair("pagesize", String.valueOf(pageSize)));
		parameters.add(new BasicNameValuePair("pageindex", String.valueOf(pageIndex)));
		// The entity type is fixed to "customer", so only the current customer's own records are
		// asked for.
		parameters.add(new BasicNameValuePair("inentitytype", "customer"));
		
		return ServerRequest.getInstance().
		post(parameters, "");
	}
	
	/**
	 *  解析请求的数据
	 */
	void parseResult(String json) {
		
	 	
	 	try {
			// 解析数据
			JSONObject jsonObj = new JSONObject(json.toString());
			// A response without a "Result" array throws before any row is added and lands in the
			// catch, which shows a network-error toast.
			JSONArray jsonArray = jsonObj.getJSONArray("Result");
				    		
			int resultLen = jsonArray.length();
			
			// 判断加载是否已经完成
	        if(resultLen == 0 || resultLen <  pageSize) {
	        	allLoaded = true;
	        }
				
			for(int i = 0; i < jsonArray.length(); i++) {
				
				// Each row becomes a map from every key to its value as a string, so the adapter
				// sees all fields as strings.
				HashMap map = new HashMap();
				    		
				JSONObject jsonData = jsonArray.getJSONObject(i);
				Iterator  keys = jsonData.keys();
				String key;
				while(keys.hasNext()) {
					key = (String)keys.next();
					map.put(key, jsonData.getString(key));
				}
				
				items.add(map);
			}
				    		
			// 刷新列表
			adapter.notifyDataSetChanged();
				    		
			if(allLoaded) {
				showLoadComplete();
			}
	 	}
        catch(Exception ex) {
        	Toast.makeText(context,"网络出错",Toast.LENGTH_SHORT).show();
        } 
	}
	
	/**
	 * 显示全部加载完成
	 */
	private void showLoadComplete() {
		footerText.setText("数据加载完毕！");
		// Once disabled, the footer no longer takes clicks, so no further page can be asked for
		// from it.
		footerLayout.setEnabled(false);
	}
	
	@Override
	protected void initViews() {
		
		context = OnlinePaySelfListActivity.this;  
		loadingDialog = new LoadingDialog(context);
	    setContentView(R.layout.swipe_card_list_layout);
	    listView = (ListView) findViewById(R.id.listview);
		    		
		footerLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.list_footer2, null);
		footerText = (TextView) footerLayout.findViewById(R.id.loading_footer2_msg);
		footerLayout.setOnClickListener(footerClickListener);
			    		
		listView.addFooterView(footerLayout);
			 
		items = new ArrayList();
		adapter = new OnlinePayAdapter(context, items);
		listView.setAdapter(adapter);

	}
	
    @Override
	protected void onResume() {
		super.onResume();
		// Clearing and notifying first removes the old rows before the reload. Resetting
		// allLoaded, pageIndex and the footer lets every return to this screen start again from
		// page 1.
		items.clear();
		adapter.notifyDataSetChanged();
		allLoaded = false;
	    pageIndex = 1;
	    footerLayout.setEnabled(true);
	    footerText.setText("获取更多...");
	    			
		new OnlinePaySelfListLoadTask(OnlinePaySelfListActivity.this).execute();
		adapter.setItems(items);
	}
}
