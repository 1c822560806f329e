/*
 * Shows the customer's bonus history as a paged list with a load-more footer. loadData checks that
 * the user status is "11", clears the records, resets pageIndex and the footer, and starts a
 * PerformanceGroupLoadTask for this layout. requestBonusHistory posts a BonusService
 * getbonushistory request for the current page. parseResult appends each object of the response's
 * Result array to records as a string map. A response that does not end with "}" disables the
 * footer and shows its end message.
 */
package com.garbevia.phone.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.AppConstants;
import com.garbevia.phone.util.BonusListAdapter;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceGroupLayout extends RelativeLayout {
	private Context context;
	private ServerRequest httpClient = new ServerRequest();
	private String customerId = ZkbrApplication.getCustomerId();
	private boolean hasMore = true;
	private ListView listView = null;
	/**
	 * Grows across pages, and only loadData clears it; each map holds every key of one result
	 * object.
	 */
	private List<Map<String, String>> records = new ArrayList<Map<String, String>>();
	private BonusListAdapter adapter = null;
	LoadingDialog progressDialog = null;
	private LinearLayout loadMoreButton = null;
	private TextView footerText = null;
	/**
	 * Sent as pageIndex in every request; it starts at 1, the footer advances it and loadData
	 * resets it.
	 */
	int pageIndex = 1;
	AdapterView.OnItemClickListener itemClickListener = new PerformanceGroupItemClickListener(
			this);
	OnClickListener loadMoreListener = new PerformanceGroupRefreshListener(this);

	public PerformanceGroupLayout(Context context) {
		this(context, null);
	}

	public PerformanceGroupLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initView();
	}

	private void initView() {
		LayoutInflater.from(context).inflate(
				R.layout.performance_bonus_group, this, true);

		this.progressDialog = new LoadingDialog(context);

		this.listView = (ListView) this
				.findViewById(R.id.performance_bonus_group_search_ListView);
		View moreView = LayoutInflater.from(context).inflate(
				R.layout.list_footer2, null);
		this.loadMoreButton = (LinearLayout) moreView
				.findViewById(R.id.loading_more);
		loadMoreButton.setOnClickListener(loadMoreListener);
		this.footerText = (TextView) moreView
				.findViewById(R.id.loading_footer2_msg);
		// Adds the footer only if the list has none yet, and before setAdapter, which older
		// Android versions require for footer views.
		if (this.listView.getFooterViewsCount() <= 0) {
			listView.addFooterView(moreView);
		}

		this.adapter = new BonusListAdapter(context, records);
		listView.setAdapter(this.adapter);
		listView.setOnItemClickListener(this.itemClickListener);
	}
	
	void parseResult(String json) {
		// Only the last character is checked: any response not ending in "}", such as an empty
		// string, is treated as having no more pages.
		if (json.endsWith("}")) {
			try {
				JSONObject obj = new JSONObject(json);
				JSONArray jsonArray = obj.getJSONArray("Result");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsObj = jsonArray.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					for (Iterator iter = jsObj.keys(); iter.hasNext();) {
						String key = (String) iter.next();
						map.put(key, jsObj.getString(key));
					}
					records.add(map);
				}

				this.adapter.notifyDataSetChanged();
			} catch (JSONException ex) {
				Log.e(AppConstants.errorLogName, ex.getMessage());
			}
		} else {
			loadMoreButton.setEnabled(false);
			footerText
					.setText("数据加载完毕！");
		}
	}

	final String requestBonusHistory() {
		HashMap map = new HashMap<String, String>();
		map.put("servicename", "BonusService");
		map.put("action", "getbonushistory");
		map.put("customerid", this.customerId);
		map.put("pageIndex", String.valueOf(pageIndex));

		return this.httpClient.postMap(map, "");
	}

	public void loadData(boolean isLoad) {
		if (isLoad) {
			String currentStatus = ZkbrApplication.getUserInfo("Status");
			// Any other status leaves the current rows in place and only disables the footer with
			// a message.
			if (currentStatus.equalsIgnoreCase("11")) {
				// A new load starts again at the first page.
				records.clear();
				this.adapter.notifyDataSetChanged();
				pageIndex = 1;
				// Re-enabled here because an earlier end-of-data response may have disabled the
				// footer.
				this.loadMoreButton.setEnabled(true);
			this.footerText.setText("获取更多...");
				(new PerformanceGroupLoadTask(this)).execute();
			} else {
				this.loadMoreButton.setEnabled(false);
				this.footerText.setText("状态异常不能查看");
			}
		}
	}
}
