/*
 * Shows the customer's grade and performance as name–value rows in a list. onCreate binds a
 * BonusNewAdapter to rows and starts GradePerformanceLoadTask. requestGradePerformance posts the
 * gradeperformance action for customerId, and parseResponse turns responseJson into rows.
 * responseJson must hold the server text before parseResponse runs.
 */
package com.garbevia.phone;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.BonusNewAdapter;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GradePerformanceActivity extends Activity {
	private ListView listView;
	private List rows = new ArrayList();
	private BonusNewAdapter performanceAdapter;

	String responseJson;

	/** 网络请求助手。 */
	private ServerRequest requestHelper = new ServerRequest();

	/** 当前会话客户编号。 */
	private String customerId = ZkbrApplication.getCustomerId();

	final String requestGradePerformance() {
		HashMap params = new HashMap();
		params.put("servicename", "BonusService");
		params.put("action", "gradeperformance");
		params.put("customerid", customerId);
		return requestHelper.postMap(params, "");
	}

	final void parseResponse() {
		// Null or empty text adds nothing and does not refresh the list.
		if (responseJson != null && !"".equals(responseJson)) {
			JSONObject result;
			try {
				result = new JSONObject(responseJson);
				// status
				rows.add(new BasicNameValuePair("经销商状态", result.getString(
						"经销商状态").toString()));
				// 资格
				rows
						.add(new BasicNameValuePair("资格", result.getString("资格")
								.toString()));
				// 级别
				rows
						.add(new BasicNameValuePair("级别", result.getString("级别")
								.toString()));
				// 加入日期
				String joinDateTime = result.getString("加入日期").toString();
				// This keeps only the text before the first space. A value with no space is
				// kept whole.
				if (joinDateTime != null
						&& !"".equalsIgnoreCase(joinDateTime)) {
					int spaceIndex = joinDateTime.indexOf(" ");
					String joinDate = spaceIndex >= 0 ? joinDateTime.substring(0,
							spaceIndex) : joinDateTime;
					// An empty join date adds no row, so the list then has five rows instead of
					// six.
					rows.add(new BasicNameValuePair("加入日期", joinDate));
				}
				// 个人累计注册
				rows
						.add(new BasicNameValuePair("个人累计注册", result.getString(
								"个人累计注册").toString()));
				// 个人累计零售
				rows
						.add(new BasicNameValuePair("个人累计零售", result.getString(
								"个人累计零售").toString()));
				// 刷新数据
				performanceAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				// A missing key throws JSONException; rows added before it stay, and the list is
				// still refreshed to show them.
				performanceAdapter.notifyDataSetChanged();

			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bonus_new);

		listView = (ListView) this.findViewById(R.id.list_bonus_new);

		// The adapter shares the rows list, so parseResponse's additions appear after
		// notifyDataSetChanged.
		performanceAdapter = new BonusNewAdapter(this, rows);

		listView.setAdapter(performanceAdapter);

		new GradePerformanceLoadTask(this).execute();
	}

}
