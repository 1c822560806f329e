/*
 * Shows a paged list of bonus withdrawal applications for the current customer, with a tappable
 * footer for loading more. The constructor inflates the list layout and attaches the footer.
 * refresh(true) resets to page 1, empties the rows and starts a
 * CustomerListBonusWithDrawApplyTask, which is given this view. requestWithdrawApplies builds the
 * server call for the current pageIndex. parseResult turns a JSON reply into one string map per
 * row, appends the rows to items and creates the SimpleAdapter on the first successful reply; a
 * reply not ending in "}" instead marks the end of the data.
 */
package com.garbevia.phone.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerListBonusWithDrawApplyLayout extends RelativeLayout {
	private ServerRequest requester = new ServerRequest();
	private boolean initialized = true;
	private ListView listView = null;
	/**
	 * Row maps shown by the list; the adapter holds this same list, so appends and clear() appear
	 * after notifyDataSetChanged.
	 */
	private List items = new ArrayList();
	private SimpleAdapter adapter = null;
	LoadingDialog progressHelper = null;
	
	private LinearLayout loadMoreLayout = null;
	private TextView loadMoreText = null;
	/**
	 * Page number sent with each request as text, e.g. page 2 goes out as "2"; refresh(true) sets
	 * it back to 1.
	 */
	int pageIndex=1;
	View.OnClickListener loadMoreListener=null;
	private Context context;
	
	public CustomerListBonusWithDrawApplyLayout(Context context) {
		this(context, null);
	}
	public CustomerListBonusWithDrawApplyLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		// Created before initView because initView attaches it to the footer; creating it
		// afterwards would leave the footer with a null click listener.
		loadMoreListener=new CustomerListBonusWithDrawApplyClickListener(this);
		this.initView();
	}
	private void initView(){
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.performance_bonus_group, this, true);
		progressHelper = new LoadingDialog(context);
		listView = (ListView) this
				.findViewById(R.id.performance_bonus_group_search_ListView);
		LayoutInflater inflater1 = LayoutInflater.from(context);
		View footer = inflater1.inflate(R.layout.list_footer2, null);

		this.loadMoreLayout = (LinearLayout) footer
				.findViewById(R.id.loading_more);
		loadMoreLayout.setOnClickListener(loadMoreListener);
		this.loadMoreText = (TextView) footer
				.findViewById(R.id.loading_footer2_msg);

		// The footer is added before setAdapter, which older Android versions require for footer
		// views to appear.
		if (listView.getFooterViewsCount() <= 0) {
			this.listView.addFooterView(footer);
		} else {
			this.listView.removeFooterView(footer);
			this.listView.addFooterView(footer);
		}
		// adapter is still null here; parseResult creates it and sets it on the list once a reply
		// parses.
		listView.setAdapter(adapter);
	}
	void parseResult(String resultJosnStr){
		// A reply that does not end with "}", such as one ending in "]", is taken as no more
		// pages: the footer is disabled and shows the all-loaded text.
		if (!resultJosnStr.endsWith("}")) {
			this.loadMoreLayout.setEnabled(false);
			this.loadMoreText.setText("数据加载完毕！");
		} else {
			try
			{
			JSONObject result = new JSONObject(resultJosnStr);
			JSONArray array = result.getJSONArray("Result");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);
				Map map = new HashMap();
				Iterator it = jo.keys();
				while (it.hasNext()) {
					String key = it.next().toString();
					// Every key of the row is copied through getString, so the maps hold only
					// strings; keys outside the adapter's from array are stored but not displayed.
					map.put(key, jo.getString(key));
				}
				items.add(map);
			}
			// Built once; later pages reuse it because it reads the same items list.
			if (adapter == null) {
				adapter = new SimpleAdapter(context,
						items, R.layout.customer_list_bonuswithdrawapply_item,
						new String[] { "CustomerNO","FullName","TransMoney","AccountDate","Memo" },
						new int[] { R.id.shop_list_transferapply_item_inCustomerNO,R.id.shop_list_transferapply_item_inCustomerFullName, R.id.shop_list_transferapply_item_Money,
								R.id.shop_list_transferapply_item_dateTime,R.id.shop_list_transferapply_item_memo});
				this.listView.setAdapter(adapter);
			}

			adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				// Rows appended before the failure stay in items, but the adapter is not notified
				// of them.
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT)
						.show();	
			}
		}
	}

	final String requestWithdrawApplies() {
		Map param = new HashMap();
		param.put("servicename", "WalletService");
		param.put("action", "getcustomerbonuswithdrawapply");
		param.put("customerID",ZkbrApplication.getCustomerId());
		param.put("pageIndex",String.valueOf(this.pageIndex));
		return requester.postMap(param, "");
	}
	/**
	 * refresh(false) does nothing. Rows are cleared and the footer re-enabled before the task
	 * starts, so page 1 is not shown below old rows.
	 */
	public void refresh(boolean isRefresh) {
		if(isRefresh)
		{
			pageIndex = 1;
			this.items.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			this.loadMoreLayout.setEnabled(true);
			this.loadMoreText.setText("获取更多...");
			CustomerListBonusWithDrawApplyTask task = new CustomerListBonusWithDrawApplyTask(this);
			task.execute();
		}
		
	}
}
