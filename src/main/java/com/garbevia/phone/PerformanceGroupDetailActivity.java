/*
 * Shows one bonus record's history as key/value rows below the fixed header rows of a table.
 * onResume reads bonusID from the extras and starts PerformanceGroupLoadTask. requestBonusHistory
 * posts that id, and onHistoryLoaded passes a reply to showHistory, which rebuilds the data rows.
 * bonusId must be set before the request, which is why the assignment comes before the task in
 * onResume.
 */
package com.garbevia.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.ServerRequest;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史薪资明细
 */
public class PerformanceGroupDetailActivity extends BaseActivity {

	private String bonusId;
	private TableLayout detailTable = null;
	/**
	 * Number of rows the layout defines itself; rows below this index are kept on every reload,
	 * and only the rows after them are removed.
	 */
	private int headerRowCount = 0;
	
	LoadingDialog loadingDialog = null;

	private Button backButton = null;

	/**
	 * Created at construction with this activity; initViews attaches it to the back button.
	 */
	View.OnClickListener backListener = new PerformanceCloseListener(this);

	/**
	 * 供加载任务回调显示历史薪资数据
	 */
	static void onHistoryLoaded(PerformanceGroupDetailActivity activity, String json) {
		// Lets code outside the class route a reply into the private showHistory.
		activity.showHistory(json);
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.performance_bonus_group_detail);
		
		detailTable = (TableLayout) findViewById(R.id.performance_bonus_group_detail_tablelayout);
		// Counted right after inflating and before any data row is added, so it counts only the
		// header rows.
		headerRowCount = detailTable.getChildCount();

		backButton = (Button) findViewById(R.id.performance_bonus_group_detail_title_callbackbtn);
		backButton.setOnClickListener(backListener);

		loadingDialog = new LoadingDialog(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Bundle bundle = getActivityExtras();
		if (bundle != null) {
			// The extra key is the same one requestBonusHistory sends to the server.
			bonusId = bundle.getString("bonusID");
			// This runs on every resume but only when extras exist. Each run replaces the rows
			// added by an earlier run.
			new PerformanceGroupLoadTask(this).execute();
		}
	}

	/**
	 * 解析并显示历史薪资数据
	 * @param json
	 */
	private void showHistory(String json) {
		// A reply that does not end in "}", such as an empty string, is treated as a network
		// failure without parsing, and the existing rows stay.
		if (!json.endsWith("}")) {
			Toast.makeText(PerformanceGroupDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
		} else {
			loadingDialog.showLoading();
			JSONObject result;

			try {
				result = new JSONObject(json);
				JSONArray bonusHistories = result.getJSONArray("Result");
				// Removes data rows left by an earlier load; with 2 header rows and 10 children,
				// views 2 through 9 are removed.
				detailTable.removeViews(headerRowCount, detailTable.getChildCount() - headerRowCount);
				String key = "";
				for (int i = 0; i < bonusHistories.length(); i++) {
					JSONObject obj = bonusHistories.getJSONObject(i);
					// The marker item's value names the row to highlight: a Value of "3" turns the
					// row with Key "A3新增业绩" red.
					if (obj.getString("Key").equalsIgnoreCase("最大区标识"))
						key = "A" + obj.getString("Value") + "新增业绩";
					// Keys containing "标识" are markers only and get no row. The marker must come
					// before the row it highlights, because key is set only when the loop reaches
					// the marker.
					if (obj.getString("Key").indexOf("标识") < 0) {
						TableRow row = new TableRow(context);
						row.setBackgroundResource(R.drawable.tablelayout_row_bg);

						TextView txtKey = new TextView(context);
						txtKey.setText(obj.getString("Key"));
						if (obj.getString("Key").equalsIgnoreCase(key))
							txtKey.setTextAppearance(context, R.style.TextViewTitle_Red);
						else
							txtKey.setTextAppearance(context, R.style.TextViewTitle);
						txtKey.setPadding(4, 2, 1, 2);

						TextView txtValue = new TextView(context);
						txtValue.setText(obj.getString("Value"));
						txtValue.setTextAppearance(context, R.style.TextViewContent);
						txtValue.setPadding(8, 2, 1, 2);

						row.addView(txtKey);
						row.addView(txtValue);
						detailTable.addView(row);
					}
				}
				loadingDialog.dismissLoading();
			} catch (JSONException e) {
				// A missing Result array or a malformed item stops the loop, and any rows added
				// before the failure stay in the table.
				loadingDialog.dismissLoading();
				Toast.makeText(PerformanceGroupDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 向服务器发送数据
	 * @return json
	 */
	final String requestBonusHistory() {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("servicename", "BonusService");
		parameters.put("action", "getbonushistorybyid");
		parameters.put("bonusID", bonusId);

		return new ServerRequest().postMap(parameters, "");
	}


}
