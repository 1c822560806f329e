/*
 * Shows a short list of label and value pairs about the current customer's grade and performance.
 * load() starts a GradePerformanceLoadTask only while needLoad is true, and
 * requestGradePerformance builds the bonus-service request. parseData reads the JSON object in
 * jsonData into BasicNameValuePair rows shown by a BonusNewAdapter. After one successful parse
 * needLoad becomes false, so later load() calls do nothing.
 */
package com.garbevia.phone.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.AppConstants;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GradePerformanceLayout extends RelativeLayout {
	private ListView listView;
	private com.garbevia.phone.util.BonusNewAdapter adapter;
	private List items=new ArrayList();
	private ServerRequest requester = new ServerRequest();
	/**
	 * Read once when the view is created and reused by every request.
	 */
	private String customerId = ZkbrApplication.getCustomerId();
	FrameLayout progressLayout = null;
	/**
	 * Reply text read by parseData; nothing in this class assigns it.
	 */
	String jsonData;
	private boolean needLoad = true;
	private Context context;
	
	public GradePerformanceLayout(Context context) {
		this(context,null);

	}
	public GradePerformanceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView();
	}
	private void initView()
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.latest_bonus_layout, this);
		this.listView = (ListView) this.findViewById(R.id.list_bonus_new);
		adapter = new com.garbevia.phone.util.BonusNewAdapter(context, items);
		listView.setAdapter(adapter);
		
		progressLayout = (FrameLayout) this.findViewById(R.id.progressLayout);  
		// The progress area keeps its space but is not drawn.
		progressLayout.setVisibility(View.INVISIBLE);
	}

	final String requestGradePerformance() {
		Map param = new HashMap();
		param.put("servicename", "BonusService");
		param.put("action", "gradeperformance");
		param.put("customerid", this.customerId);
		return requester.postMap(param, "");
	}

	final void parseData() {
		// A null or empty jsonData is skipped and needLoad stays true, so the next load() tries
		// again.
		if (this.jsonData != null && !"".equals(jsonData)) {
			JSONObject obj;
			try {
				obj = new JSONObject(this.jsonData);
				// Each row uses its JSON key as the label; a missing key makes getString throw
				// JSONException, which empties the list.
				BasicNameValuePair item = new BasicNameValuePair("经销商状态",
						obj.getString("经销商状态"));
				this.items.add(item);
				item = new BasicNameValuePair("级别", obj.getString("级别"));
				this.items.add(item);
				String date = obj.getString("加入日期");
				if(date!=null && !"".equalsIgnoreCase(date))
				{
					// Only the part before the first space is kept, so "A B" becomes "A"; a value
					// without a space is kept whole.
					int space = date.indexOf(" ");
					if (space >= 0) {
						date=date.substring(0,space);
					}
					item = new BasicNameValuePair("加入日期", date);
					this.items.add(item);
				}

				// The join-date row is left out when the date is empty, so the list may hold four
				// rows instead of five.
				item = new BasicNameValuePair("个人累计注册",
						obj.getString("个人累计注册"));
				this.items.add(item);
				item = new BasicNameValuePair("个人累计零售",
						obj.getString("个人累计零售"));
				this.items.add(item);

				this.adapter.notifyDataSetChanged();
				// Cleared only after every row is added, so a failed parse leaves load() able to
				// retry.
				needLoad = false;
			} catch (JSONException e) {
				// Rows added before the failure are dropped, so no partial list is shown.
				this.items.clear();
				this.adapter.notifyDataSetChanged();
				Log.e(AppConstants.errorLogName, e.getMessage());
			}
		}
	}

	public void load() {
		if (this.needLoad) {
			GradePerformanceLoadTask task = new GradePerformanceLoadTask(this);
			task.execute();
		}
	}
}
