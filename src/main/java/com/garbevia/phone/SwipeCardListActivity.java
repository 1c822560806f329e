/*
 * Shows a paged list of payment records for the current customer. Each onResume resets the list to
 * page 1 and starts a SwipeCardLoadTask. requestPayments posts the request for the current page,
 * and appendItems adds the Result rows to itemList and refreshes the adapter. The list footer
 * carries SwipeCardClickListener and is disabled with a completion message once a page comes back
 * short.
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

public class SwipeCardListActivity extends BaseActivity {

	// The list view object
	private ListView listView;
	private OnlinePayAdapter adapter;
	
	private Context activityContext;
	LoadingDialog loadingDialog;

	List itemList;
	
	/**
	 * 1-based page number sent as pageindex; onResume resets it to 1.
	 */
	int pageIndex;
	/**
	 * Set once a page returns fewer than pageSize rows; showLoadComplete then disables the footer.
	 */
	boolean noMoreData;
	boolean refreshing = false;
	private int pageSize = 10;
    
	private TextView footerText = null;
	private LinearLayout footerView = null;
    private View.OnClickListener footerClickListener = new SwipeCardClickListener(this); 

	void appendItems(String jsonData) {
		try {
			JSONObject obj = new JSONObject(jsonData);
			JSONArray items = obj.getJSONArray("Result");
			int itemLen = items.length();
			// With pageSize 10, a page of 7 rows or of none sets noMoreData, while exactly 10 rows
			// leaves it false so the footer stays enabled.
			if ( itemLen == 0 || itemLen < this.pageSize) {
				this.noMoreData = true;
			}
			
			for (int i = 0; i < items.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject item = items.getJSONObject(i);
				
				// Every key of the row is copied as a string, so the adapter receives whatever
				// fields the server sent.
				Iterator<String> keys = item.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					String value = item.getString(key);
					map.put(key, value);
				}
				itemList.add(map);
			}
			
			adapter.notifyDataSetChanged();

			if (this.noMoreData) {
				showLoadComplete();
			}
		} catch (Exception e) {
			Toast.makeText(this.activityContext, "网络出错", Toast.LENGTH_SHORT).show();
		}
	}

	private void showLoadComplete() {
		footerText.setText("数据加载完毕！");
		footerView.setEnabled(false);
	}

	/**
	 * Builds the form for PayService getbypage with the customer id, pageSize and the current
	 * pageIndex, and returns the post result.
	 */
	final String requestPayments() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("servicename", "PayService"));
		params.add(new BasicNameValuePair("action", "getbypage"));
		params.add(new BasicNameValuePair("customerid", ZkbrApplication.getCustomerId()));
		params.add(new BasicNameValuePair("pagesize", String.valueOf(this.pageSize)));
		params.add(new BasicNameValuePair("pageindex", String.valueOf(this.pageIndex)));
		params.add(new BasicNameValuePair("inentitytype", "shop"));
		ServerRequest request = ServerRequest.getInstance();
		return request.post(params, "");
	}

	@Override
	protected void initViews() {
		this.activityContext = this;
		this.loadingDialog = new LoadingDialog(this.activityContext);
		setContentView(R.layout.swipe_card_list_layout);
		
		listView = (ListView)findViewById(R.id.listview);

		footerView = (LinearLayout) LayoutInflater.from(activityContext).inflate(R.layout.list_footer2, null);
		this.footerText = (TextView)this.footerView.findViewById(R.id.loading_footer2_msg);
		footerView.setOnClickListener(this.footerClickListener);
		// The footer is added before setAdapter, which older ListView versions require for footer
		// views.
		listView.addFooterView(this.footerView);

		itemList = new ArrayList();
		adapter = new OnlinePayAdapter(this.activityContext, itemList);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the rows and resetting noMoreData, pageIndex and the footer gives a fresh first
		// page each time the screen comes back.
		itemList.clear();
		adapter.notifyDataSetChanged();
		this.noMoreData = false;
		this.pageIndex = 1;
		footerView.setEnabled(true);
		this.footerText.setText("获取更多...");
		SwipeCardLoadTask task = new SwipeCardLoadTask(this);
		task.execute(new Void[0]);
		adapter.setItems(itemList);
	}
}
