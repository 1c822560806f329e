/*
 * Pages through the shop's orders from OrderService "getordersall". onResume resets pageIndex to
 * 1, empties dealList and starts SearchDealTask. parseDeals appends each page's "Result" entries
 * to dealList and refreshes the adapter. A footer row under the list is wired to
 * SearchDealLoadClickListener, and row taps go to DealItemClickListener.
 */
package com.garbevia.phone;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDealActivity extends BaseActivity {
	List dealList;
	private ListView listView;
	private SimpleAdapter dealAdapter;
	boolean isLoading = false;
	LoadingDialog loadingDialog= null;
	
	/**
	 * Page number sent with each request; it starts at 1 and onResume sets it back to 1.
	 */
	int pageIndex = 1;

	private LinearLayout footerLayout = null;

	private TextView footerMessageView = null;
	/**
	 * A reply that does not end in "}" is treated as the end of the data: the footer shows the
	 * completion text and no rows change. Otherwise each entry's ten string fields become one row
	 * map, keyed to match the adapter's from-array. If a JSONException occurs partway, the rows
	 * already added stay, the toast shows, and the adapter is still notified.
	 */
	void parseDeals(String msg){		
		JSONObject jsObj = null;
		JSONArray jsArr = null;
		if(msg.endsWith("}")){
		try {
			jsObj = new JSONObject(msg);
			jsArr = jsObj.getJSONArray("Result");
			for(int i=0;i<jsArr.length();i++){
				
				// jsObj is reused for each element, since the outer object is not needed once the
				// array is read.
				jsObj = jsArr.getJSONObject(i);
				
				Map map = new HashMap();
				
				map.put("OrderID", jsObj.getString("OrderID"));
				map.put("OrderNO", jsObj.getString("OrderNO"));
				map.put("OrderTypeTxt", jsObj.getString("OrderTypeTxt"));
				map.put("CreateTime", jsObj.getString("CreateTime"));
				map.put("TotalPackageMoney", jsObj.getString("TotalPackageMoney"));
				map.put("TotalMoneyTxt", jsObj.getString("TotalMoneyTxt"));
				map.put("ReceiveMan", jsObj.getString("ReceiveMan"));
				map.put("FlowStatusTxt", jsObj.getString("FlowStatusTxt"));
				
				map.put("DistributionTime", jsObj.getString("DistributionTime"));
				map.put("SellTypeValue", jsObj.getString("SellTypeValue"));
				dealList.add(map);			
			}
		} catch (JSONException e) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
		this.dealAdapter.notifyDataSetChanged();	
		}else{
			this.footerMessageView.setText("数据加载完毕！");
		}
	}
	AdapterView.OnItemClickListener itemClickListener = new DealItemClickListener(this);
	
	/**
	 * Sends the current pageIndex as a string; for example, page 3 is sent as "3". It returns
	 * postMap's result unchanged.
	 */
	final String requestAllOrders(){
		HashMap jsonParams = new HashMap();
		jsonParams.put("servicename", "OrderService");
		jsonParams.put("action", "getordersall");
		// Orders are requested for the master shop id, with entityType "shop".
		jsonParams.put("entityID", ZkbrApplication.getMasterShopId());
		jsonParams.put("entityType", "shop");
		jsonParams.put("pageIndex", String.valueOf(pageIndex));
		
		ServerRequest req = new ServerRequest();
		return req.postMap(jsonParams, "");
	}
	View.OnClickListener footerClickListener = new SearchDealLoadClickListener(this);
	
	@Override
	protected void initViews() {
	   
		setContentView(R.layout.deal_list_layout);
	    loadingDialog = new LoadingDialog(this);
		listView = (ListView)findViewById(R.id.listview);
		dealList = new ArrayList();
		
		
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.list_footer2,null);
        footerLayout = (LinearLayout)v.findViewById(R.id.loading_more);
        footerMessageView = (TextView)v.findViewById(R.id.loading_footer2_msg);
        // Adds the inflated footer only when the list has no footer yet, so the footer is not
        // added twice.
        if (listView.getFooterViewsCount() <=0) {
            listView.addFooterView(v);
        }else{
        	listView.removeFooterView(v);
        	listView.addFooterView(v);
        }
        
		// The from-keys must match the keys parseDeals writes. The OrderID value is bound to
		// deal_list_item_ID.
		dealAdapter = new SimpleAdapter(
				context, 
				dealList,
				R.layout.deal_list_item,
				new String[] {"OrderID", "OrderNO", "OrderTypeTxt", "TotalPackageMoney", "TotalMoneyTxt", "FlowStatusTxt", "ReceiveMan", "CreateTime", "DistributionTime","SellTypeValue"},
				new int[] {R.id.deal_list_item_ID, R.id.tv_orderNO, R.id.tv_orderType, R.id.tv_PackageMoney, R.id.tv_orderMoney, R.id.tv_FlowStatus, R.id.tv_ReceiveMan, R.id.tv_CreateTime, R.id.tv_DistributionTime, R.id.tv_SellType}
				);
		listView.setAdapter(dealAdapter);
		listView.setOnItemClickListener(itemClickListener);    
		
        footerLayout.setOnClickListener(footerClickListener);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Reset on every resume so the list reloads from the first page instead of adding to the
		// old rows.
		pageIndex = 1;
		this.footerMessageView.setText("加载更多...");
		dealList.clear();
		// Notify after clearing so the list shows empty before the task adds new rows.
		this.dealAdapter.notifyDataSetChanged();
		new SearchDealTask(this).execute(new Void[0]);
	}
	
	}
