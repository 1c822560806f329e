/*
 * Shows the current customer's bonus figures as a list of label/value rows. The constructor
 * inflates the layout, binds a BonusNewAdapter to the pairs list and hides the progress frame.
 * requestBonus posts a BonusService getbyid request for the customer id. parseBonus turns the JSON
 * held in bonusJson into seven labeled rows. loadData starts a LatestBonusLoadTask for this
 * layout, and keeps doing so on each call until one parse has read every key.
 */
package com.garbevia.phone.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.AppConstants;
import com.garbevia.phone.util.BonusNewAdapter;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestBonusLayout extends RelativeLayout {
	private Context context;
	private ListView listView;
	private BonusNewAdapter adapter;

	/**
	 * Passed to the adapter at construction; parseBonus clears and refills this same list object
	 * in place, then notifies the adapter.
	 */
	private List pairs = new ArrayList<NameValuePair>();
	String bonusJson;
	private ServerRequest httpClient = new ServerRequest();
	/**
	 * Read once when the layout is built, so a customer id set later in the application is not
	 * picked up by this instance.
	 */
	private String customerId = ZkbrApplication.getCustomerId();
	FrameLayout progressLayout = null;
	/**
	 * Cleared only after parseBonus reads all seven keys; until then each loadData call starts
	 * another load task.
	 */
	private boolean needLoad = true;

	public LatestBonusLayout(Context context) {
		this(context, null);
	}

	public LatestBonusLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initView();
	}

	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.latest_bonus_layout,
				this, true);
		listView = (ListView) this.findViewById(R.id.list_bonus_new);
		this.adapter = new BonusNewAdapter(context, pairs);
		listView.setAdapter(adapter);

		progressLayout = (FrameLayout) this.findViewById(R.id.progressLayout);
		progressLayout.setVisibility(INVISIBLE);
	}

	final String requestBonus() {
		HashMap map = new HashMap<String, String>();
		map.put("servicename", "BonusService");
		map.put("action", "getbyid");
		map.put("customerid", this.customerId);
		// The empty second argument goes to postMap unchanged, and the response string it returns
		// is handed back to the caller as is.
		return this.httpClient.postMap(map, "");
	}

	final void parseBonus() {
		// Rows are added in a fixed order. If a key is missing, the JSONException stops at that
		// row: the rows added so far stay, the adapter is still notified and needLoad stays
		// true.
		this.pairs.clear();
		// A null or empty bonusJson skips parsing, so the list stays empty after the clear above
		// and the final notify shows no rows.
		if (this.bonusJson != null && !"".equals(this.bonusJson)) {
			try {
				JSONObject bonusObj = new JSONObject(this.bonusJson);
				this.pairs.add(new BasicNameValuePair("推荐奖", bonusObj
						.getString("Bonus_Recommend")));
				this.pairs.add(new BasicNameValuePair("零售奖", bonusObj
						.getString("Bonus_Profit")));
				this.pairs.add(new BasicNameValuePair("培育奖", bonusObj
						.getString("Bonus_Reward")));
				this.pairs.add(new BasicNameValuePair("董事分红", bonusObj
						.getString("Bonus_Dividend")));
				this.pairs.add(new BasicNameValuePair("总奖金", bonusObj
						.getString("TotalBonus")));
				this.pairs.add(new BasicNameValuePair("重复消费", bonusObj
						.getString("Consume")));
				this.pairs.add(new BasicNameValuePair("总发放", bonusObj
						.getString("TotalSend")));
				this.adapter.notifyDataSetChanged();
				needLoad = false;
			} catch (JSONException ex) {
				Log.e(AppConstants.errorLogName, ex.getMessage());
			}
		}
		this.adapter.notifyDataSetChanged();
	}

	public void loadData() {
		if (needLoad) {
			new LatestBonusLoadTask(this).execute();
		}
	}

}
