/*
 * Loads and lists the member network around the logged-in customer. onCreate binds a
 * CustomerListAdapter to the customers list and starts a CustomerListLoadTask. requestParentChild
 * posts the customer id and depth to the CustomerService, and onCustomersLoaded turns each element
 * of the reply's "Rows" array into a NetworkMember and refreshes the adapter.
 */
package com.garbevia.phone;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.garbevia.model.NetworkMember;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.CustomerListAdapter;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerListActivity extends Activity {
	CustomerListAdapter adapter;
	private ListView listView;
	private ArrayList customers = new ArrayList();
	private ServerRequest client = new ServerRequest();
	/**
	 * Read once when the activity object is constructed, so a later change to the application's
	 * customer id is not seen here.
	 */
	private String customerId = ZkbrApplication.getCustomerId();
	private String depth = "3";// 这个是可以调整的参数，查看层级关系

	final String requestParentChild() {
		HashMap parameters = new HashMap();
		parameters.put("servicename", "CustomerService");
		parameters.put("action", "getparentchild");
		parameters.put("customerid", this.customerId);
		parameters.put("depth", this.depth);

		return this.client.postMap(parameters, "");
	}

	/**
	 * Each row's fields use the Chinese column names the server returns: level, member number,
	 * qualification, grade, recommender number, node number and join date. The reply is not
	 * checked for a closing "}", so a reply that is not JSON ends in the catch. Members parsed
	 * before a failure stay in the list, and the adapter is notified on both paths, so they are
	 * shown.
	 */
	public void onCustomersLoaded(String result) {
		try {
			JSONArray ja = new JSONObject(result).getJSONArray("Rows");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject profileItem = ja.getJSONObject(i);
				NetworkMember info = new NetworkMember();
				info.setLevel(profileItem.getInt("级数"));
				info.setCustomerNo(profileItem.getString("经销商编号"));
				info.setQualification(profileItem.getString("资格"));
				info.setGrade(profileItem.getString("级别"));
				info.setRecommendNo(profileItem.getString("推荐人编号"));
				info.setParentNo(profileItem.getString("节点人编号"));
				info.setJoinDate(profileItem.getString("加入日期"));

				customers.add(info);
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			Log.e("CustomerListActivity", "Failed to parse customer list", e);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customerlist);
		listView = (ListView) findViewById(R.id.customerList_listview);
		adapter = new CustomerListAdapter(this, customers);
		listView.setAdapter(adapter);
		new CustomerListLoadTask(this).execute(new Void[0]);
	}
}
