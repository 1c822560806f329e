/*
 * Shows the customer's star row and a table of realtime sales figures. When the user status is
 * "11", loadData redraws the stars from MaxPinGrade, clears the table and starts a
 * PerformanceRealtimeLoadTask for this layout; any other status does nothing at all.
 * requestRealtimeSale posts a CustomerService getrealtimesale request. parseRealtime builds one
 * two-cell row per object of the response's Result array.
 */
package com.garbevia.phone.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.ServerRequest;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceRealtimeLayout extends RelativeLayout {
	private Context context;
	private LinearLayout starContainer = null;
	private ServerRequest httpClient = new ServerRequest();
	private String customerId = ZkbrApplication.getCustomerId();
	private TableLayout table = null;
	LoadingDialog progressDialog = null;

	public PerformanceRealtimeLayout(Context context) {
		this(context, null);
	}

	public PerformanceRealtimeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.performance_realtime,
				this, true);
		this.table = (TableLayout) this
				.findViewById(R.id.performance_realtime_tablelayout);
		this.starContainer = (LinearLayout) this
				.findViewById(R.id.linearlayout_zuan_image);
		this.progressDialog = new LoadingDialog(context);
	}

	private void showStars(int number) {
		// Clears first, so each call replaces the star row rather than adding to it.
		starContainer.removeAllViews();
		for (int i = 0; i < number; i++) {
			ImageView iv = new ImageView(context);
			iv.setImageResource(R.drawable.zuan);
			iv.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			iv.setPadding(8, 4, 0, 4);
			iv.setMaxWidth(10);
			iv.setMaxHeight(10);
			starContainer.addView(iv);
		}
	}

	void parseRealtime(String response) {
		// A JSON error, such as a missing SaleTitle, SaleValue or IsTitle field, is dropped
		// silently and stops at that object; rows added before it stay.
		try {
			// A response not ending in "}" is ignored and the table is not touched.
			if (response.endsWith("}")) {
				this.table.removeAllViews();
				JSONObject obj = new JSONObject(response);
				JSONArray jsonArray = obj.getJSONArray("Result");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject bean = jsonArray.getJSONObject(i);

					TableRow tr = new TableRow(context);
					tr.setBackgroundResource(R.drawable.tablelayout_row_bg);
					TextView title_view = new TextView(context);
					title_view.setText(bean.getString("SaleTitle"));
					TextView value_view = new TextView(context);
					value_view.setText(bean.getString("SaleValue"));
					// IsTitle wins over IsMax: a header row styles only its title cell, and IsMax
					// is read only for rows that are not headers. Other rows get the plain black
					// title and normal content styles.
					if (bean.getInt("IsTitle") == 1) {
						title_view.setTextAppearance(context,
								R.style.TextViewTitleHead);
					} else if (bean.getInt("IsMax") == 1) {
						title_view.setTextAppearance(context,
								R.style.TextViewTitle_Red);
						value_view.setTextAppearance(context,
								R.style.TextViewContent);
					} else {
						title_view.setTextAppearance(context,
								R.style.TextViewTitle_Black);
						value_view.setTextAppearance(context,
								R.style.TextViewContentNormal);
					}
					title_view.setPadding(4, 2, 1, 2);
					value_view.setPadding(8, 2, 1, 2);
					tr.addView(title_view);
					tr.addView(value_view);
					table.addView(tr);

				}
			}
		} catch (JSONException ex) {
		}
	}

	private void updateStars() {
		String grade = ZkbrApplication.getUserInfo("MaxPinGrade");
		// Same grade map as the personal layout: 30 gives 1 star and each further 10 adds one, up
		// to 7 at 90; other grades keep the current stars.
		switch (Integer.parseInt(grade.toString())) {
		case 30:
			showStars(1);
			break;
		case 40:
			showStars(2);
			break;
		case 50:
			showStars(3);
			break;
		case 60:
			showStars(4);
			break;
		case 70:
			showStars(5);
			break;
		case 80:
			showStars(6);
			break;
		case 90:
			showStars(7);
			break;
		}
	}

	final String requestRealtimeSale() {
		HashMap map = new HashMap<String, String>();
		map.put("servicename", "CustomerService");
		map.put("action", "getrealtimesale");
		map.put("customerid", this.customerId);

		return this.httpClient.postMap(map, "");
	}

	public void loadData(boolean isLoad) {
		if (isLoad) {
			String currentStatus = ZkbrApplication.getUserInfo("Status");
			// Unlike the other performance layouts, a different status gives no message and leaves
			// the table and stars as they were.
			if (currentStatus.equalsIgnoreCase("11")) {
				updateStars();
				table.removeAllViews();
				(new PerformanceRealtimeLoadTask(this)).execute();
			}
		}
	}
}
