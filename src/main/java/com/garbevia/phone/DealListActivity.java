/*
 * Shows the signed-in customer's orders as a paged list. initViews builds the list, a footer with
 * a load-more area and a message line, and a SimpleAdapter that binds each order map to a row
 * layout. Each onResume resets to page 1, empties the list and starts DealListLoadTask. That task
 * posts the getordersall request off the main thread and passes the raw reply to loadOrders on the
 * main thread, which appends the parsed rows and refreshes the adapter. Row clicks and footer
 * clicks go to separate listener classes that are given this activity.
 */
package com.garbevia.phone;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealListActivity extends BaseActivity {
	/**
	 * Set true inside doInBackground and false after loadOrders has run in onPostExecute.
	 */
	boolean isLoading = false;// 是否正在加载中	
	com.garbevia.phone.component.LoadingDialog loadingDialog = null;
	
	/**
	 * Sent as the pageIndex form field on every request, and reset to 1 on every resume.
	 */
	int pageIndex = 1;
	private ListView listView;
	private LinearLayout loadingLayout = null;
	private TextView footerMsgText = null;

	/**
	 * Backs the adapter, which keeps this same list reference, so rows must be added and cleared
	 * in place rather than by assigning a new list. Each entry is a map of ten string fields for
	 * one order.
	 */
	List orders;
	private SimpleAdapter adapter;
	
	/**
	 * A reply ending in "}" is parsed as an object whose "Result" array holds the orders. Any
	 * other reply, including an empty string, is treated as the end of the data and the footer
	 * shows "all data loaded". On a JSONException, rows appended before the failure stay in the
	 * list and the footer shows "data load failed". The adapter is notified in both of those parse
	 * cases.
	 */
	void loadOrders(String result) {
		if (result.endsWith("}")) {			
			JSONArray ja;
			try {
				JSONObject js = new JSONObject(result);
				ja = js.getJSONArray("Result");					
				for (int i = 0; i < ja.length(); i++) {
						
	        		JSONObject jo = ja.getJSONObject(i);	        				
					Map<String, String> map = new HashMap<String, String>();
					// These keys must match the from-array in initViews. A key missing from an
					// item throws, which stops the loop at that item.
					map.put("OrderID", jo.getString("OrderID"));
					map.put("OrderNO", jo.getString("OrderNO"));
					map.put("OrderTypeTxt",jo.getString("OrderTypeTxt"));
					map.put("CreateTime",jo.getString("CreateTime"));
					map.put("TotalPackageMoney",jo.getString("TotalPackageMoney"));
					map.put("TotalMoneyTxt",jo.getString("TotalMoneyTxt"));
					map.put("ReceiveMan",jo.getString("ReceiveMan"));
					map.put("FlowStatusTxt",jo.getString("FlowStatusTxt"));
					map.put("DistributionTime",jo.getString("DistributionTime"));
					map.put("SellTypeValue",jo.getString("SellTypeValue"));
					orders.add(map);
				}
								
			} catch (JSONException e) {				
				footerMsgText.setText("数据加载失败！");
			}
			adapter.notifyDataSetChanged();				
		}else{
			footerMsgText.setText("数据加载完毕！");
		}
	}
	
	AdapterView.OnItemClickListener onItemClickListener = new DealListItemClickListener(this);
	
	View.OnClickListener onFooterClickListener = new DealListLoadMoreListener(this);

	/**
	 * Blocking network call, so it runs only from DealListLoadTask.doInBackground. pageIndex is
	 * read when the request is built, not when the task is created.
	 */
	final String requestOrders() {
		String result = "";
		
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("servicename", "OrderService");
		map.put("action", "getordersall");
		map.put("entityID", ZkbrApplication.getCustomerId());
		map.put("entityType","customer");        		
		map.put("pageIndex", String.valueOf(pageIndex));
		
		ServerRequest svc = new ServerRequest();
		result = svc.postMap(map, "");		    		
		return result;
	}
	
	@Override
	protected void initViews() {
		// 先设置当面的layout file				
		setContentView(R.layout.deal_list_layout);
		
		// 初始化全局变量
		loadingDialog = new com.garbevia.phone.component.LoadingDialog(this);
		listView = (ListView) findViewById(R.id.listview); 
		
		// Must exist before the adapter is built below and before onResume clears it.
		orders = new ArrayList();
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View footerView = inflater.inflate(R.layout.list_footer2,null);	
		loadingLayout = (LinearLayout)footerView.findViewById(R.id.loading_more);
		footerMsgText = (TextView)footerView.findViewById(R.id.loading_footer2_msg);
			        
        // The footer is attached before setAdapter is called, the order older ListView versions
        // require for footers to show.
        if (listView.getFooterViewsCount() <= 0)  {
        	listView.addFooterView(footerView);
        }else {
        	listView.removeFooterView(footerView);
        	listView.addFooterView(footerView);
        }
        
		// The from and to arrays are paired by position; for example, "OrderNO" is shown in
		// tv_orderNO and "SellTypeValue" in tv_SellType.
		adapter = new SimpleAdapter(context,
				orders, 
				R.layout.deal_list_item,
				new String[]{"OrderID","OrderNO","OrderTypeTxt","TotalPackageMoney","TotalMoneyTxt","FlowStatusTxt","ReceiveMan","CreateTime","DistributionTime","SellTypeValue"},
				new int[]{R.id.deal_list_item_ID,R.id.tv_orderNO,R.id.tv_orderType,R.id.tv_PackageMoney,R.id.tv_orderMoney,R.id.tv_FlowStatus,R.id.tv_ReceiveMan,R.id.tv_CreateTime,R.id.tv_DistributionTime,R.id.tv_SellType});		

		listView.setAdapter(adapter); 
		listView.setOnItemClickListener(onItemClickListener);		
		// Only the loading area inside the footer reacts to taps, not the whole footer view.
		loadingLayout.setOnClickListener(onFooterClickListener);
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Restarting from page 1 with an empty list on each resume means returning from another
		// screen always shows a fresh first page rather than appending to old rows.
		pageIndex = 1;
		footerMsgText.setText("加载更多...");
		orders.clear();
		adapter.notifyDataSetChanged();
		new DealListLoadTask(this).execute(new Void[0]);		
	}
	
    private class DealListLoadTask extends AsyncTask<Void,Void,String>{

    	Activity owner;
    	public DealListLoadTask(Activity owner) {
			super();
			this.owner = owner;
		}
    	
		@Override
		protected String doInBackground(Void... arg0) {
			isLoading = true;    		
		    return requestOrders();    		    			    	
		}
				
		@Override
		protected void onPreExecute() {
			loadingDialog.showLoading();
			footerMsgText.setText("加载更多...");
	    	listView.setSelection(listView.getBottom());	    	
		}
	
		@Override
		protected void onPostExecute(String result) {
			// The dialog is hidden before parsing, so it is dismissed even when the reply cannot
			// be parsed.
			loadingDialog.hideLoading();			
			loadOrders(result);	    	
			isLoading = false;
	    	listView.setSelection(listView.getBottom());	    	
		}
    }
}
