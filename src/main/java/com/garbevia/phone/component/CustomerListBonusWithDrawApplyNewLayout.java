/*
 * Shows a paged list of bonus withdrawal applications for the current customer, including tax and
 * total amounts, with a tappable footer for loading more. The constructor inflates the list layout
 * and attaches the footer. refresh(true) resets to page 1, clears the rows and starts a
 * CustomerListBonusWithDrawApplyNewTask, which is given this view. requestWithdrawApplies builds
 * the request for the current pageIndex. parseResult appends one string map per JSON row to items
 * and builds the adapter on the first successful reply; a reply not ending in "}" marks the end of
 * the data.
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

public class CustomerListBonusWithDrawApplyNewLayout extends RelativeLayout {
	private ServerRequest requester = new ServerRequest();
	private boolean initialized = true;
	private ListView listView = null;
	/**
	 * Rows as key-to-string maps; the adapter reads this list directly, so changes show after
	 * notifyDataSetChanged.
	 */
	private List items = new ArrayList();
	private SimpleAdapter adapter = null;
	LoadingDialog progressHelper = null;
	
	private LinearLayout loadMoreLayout = null;
	private TextView loadMoreText = null;
	/**
	 * Sent as text with every request; reset to 1 by refresh(true).
	 */
	int pageIndex=1;
	View.OnClickListener loadMoreListener=null;
	private Context context;
	
	public CustomerListBonusWithDrawApplyNewLayout(Context context) {
		this(context, null);
	}
	public CustomerListBonusWithDrawApplyNewLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		// Must exist before initView runs, since initView sets it on the footer.
		loadMoreListener=new CustomerListBonusWithDrawApplyNewClickListener(this);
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

		// The footer is attached before setAdapter, as older Android versions need for footers to
		// be shown.
		if (listView.getFooterViewsCount() <= 0) {
			this.listView.addFooterView(footer);
		} else {
			this.listView.removeFooterView(footer);
			this.listView.addFooterView(footer);
		}
		listView.setAdapter(adapter);
	}
	void parseResult(String resultJosnStr){
		// Any reply not ending with "}" ends paging: the footer stops responding to taps and shows
		// the all-loaded text.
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
					// Values are stored through getString, so each map holds strings only.
					map.put(key, jo.getString(key));
				}
				items.add(map);
			}
			if (adapter == null) {
				// Created on the first successful reply only; it binds seven keys, TaxMoney and
				// TotalMoney included, to the matching row views.
				adapter = new SimpleAdapter(context,
						items, R.layout.customer_list_bonuswithdrawapplynew_item,
						new String[] { "CustomerNO","FullName","TransMoney","TaxMoney","TotalMoney","AccountDate","Memo" },
						new int[] { R.id.shop_list_transferapply_item_inCustomerNO,R.id.shop_list_transferapply_item_inCustomerFullName
						, R.id.shop_list_transferapply_item_Money,R.id.shop_list_transferapply_item_TaxMoney,R.id.shop_list_transferapply_item_TotalMoney,
								R.id.shop_list_transferapply_item_dateTime,R.id.shop_list_transferapply_item_memo});
				this.listView.setAdapter(adapter);
			}

			adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				// Rows appended before the failing element stay in items without a notify; the
				// user only sees a short network-error toast.
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT)
						.show();	
			}
		}
	}

	final String requestWithdrawApplies() {
		Map param = new HashMap();
		param.put("servicename", "WalletService");
		param.put("action", "getcustomerbonuswithdrawapplynew");
		param.put("customerID",ZkbrApplication.getCustomerId());
		param.put("pageIndex",String.valueOf(this.pageIndex));
		return requester.postMap(param, "");
	}
	/**
	 * Does nothing for false. For true, rows are cleared and the footer restored before a new task
	 * runs, so results start from an empty list.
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
			CustomerListBonusWithDrawApplyNewTask task = new CustomerListBonusWithDrawApplyNewTask(this);
			task.execute();
		}
		
	}
}
