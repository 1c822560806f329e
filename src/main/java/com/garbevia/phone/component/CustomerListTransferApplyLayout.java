/*
 * Shows a paged list of wallet transfer applications for the customer, listing the receiving
 * entity's type, number and name with amount, date and memo. The constructor inflates the list
 * layout and adds the footer, whose click listener is given this view. refresh(true) resets to
 * page 1, clears the rows and starts a CustomerListTransferLoadTask. requestTransferApplies builds
 * the request for the current pageIndex. parseResult appends JSON rows as string maps and creates
 * the adapter on the first success; a reply not ending in "}" ends paging.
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

public class CustomerListTransferApplyLayout extends RelativeLayout {
	private ServerRequest requester = new ServerRequest();
	/**
	 * Read once when the view is created; every request sends this same value.
	 */
	private String customerId = ZkbrApplication.getCustomerId();
	private boolean initialized = true;
	private ListView listView = null;
	/**
	 * The adapter is built over this list, so later appends and clear() show after
	 * notifyDataSetChanged.
	 */
	private List items = new ArrayList();
	private SimpleAdapter adapter = null;
	LoadingDialog progressHelper = null;
	
	private LinearLayout loadMoreLayout = null;
	private TextView loadMoreText = null;
	/**
	 * Sent as text with each request; refresh(true) sets it back to 1.
	 */
	int pageIndex=1;
	View.OnClickListener loadMoreListener=null;
	private Context context;
	
	public CustomerListTransferApplyLayout(Context context) {
		this(context, null);
	}
	public CustomerListTransferApplyLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		// Needs to exist before initView, which sets it as the footer's click listener.
		loadMoreListener=new CustomerListTransferClickListener(this);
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

		// The footer goes in before setAdapter, as older Android versions require for footer
		// views.
		if (listView.getFooterViewsCount() <= 0) {
			this.listView.addFooterView(footer);
		} else {
			this.listView.removeFooterView(footer);
			this.listView.addFooterView(footer);
		}
		listView.setAdapter(adapter);
	}
	void parseResult(String resultJosnStr){
		// A reply that does not end with "}" stops paging: the footer is disabled and shows the
		// all-loaded message.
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
					// Values are copied through getString, so the maps hold strings only.
					map.put(key, jo.getString(key));
				}
				items.add(map);
			}
			if (adapter == null) {
				// Built only on the first successful reply; it maps six keys, starting with
				// InEntityType and InEntityNO, to the row views.
				adapter = new SimpleAdapter(context,
						items, R.layout.customer_list_transferapply_item,
						new String[] { "InEntityType","InEntityNO","FullName","TransMoney","AccountDate","Memo" },
						new int[] { R.id.customer_list_transferapply_item_inEntityType,R.id.customer_list_transferapply_item_inEntityNO,
						R.id.customer_list_transferapply_item_inFullName, 
								R.id.customer_list_transferapply_item_Money,
								R.id.customer_list_transferapply_item_dateTime,
								R.id.customer_list_transferapply_item_memo});
				this.listView.setAdapter(adapter);
			}

			adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				// Rows added before the exception remain in items, but the adapter is not notified
				// of them.
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT)
						.show();	
			}
		}
	}

	final String requestTransferApplies() {
		Map param = new HashMap();
		param.put("servicename", "WalletService");
		param.put("action", "getcustomerwallettransapply");
		// Uses the lowercase key customerid and the id captured at construction.
		param.put("customerid",customerId);
		param.put("pageIndex",String.valueOf(this.pageIndex));
		return requester.postMap(param, "");
	}
	/**
	 * refresh(false) has no effect. Rows are cleared and the footer reset before the task starts,
	 * so the first page is not shown after stale rows.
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
			CustomerListTransferLoadTask task = new CustomerListTransferLoadTask(this);
			task.execute();
		}
		
	}
}
