/*
 * Shows the customer's star row and a table of new bonus figures, with a button handled by a
 * PerformancePersonalClickListener. loadData checks that the user status is "11", redraws the
 * stars from MaxPinGrade, clears the table, restores the button and starts a
 * PerformancePersonalLoadTask with the argument "newBonus". requestNewBonus and
 * requestNewBonusDetail post the two BonusService actions. renderBonus turns a response's Result
 * array of Key/Value objects into table rows.
 */
package com.garbevia.phone.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerformancePersonalLayout extends RelativeLayout {
	private Context context;
	private LinearLayout starContainer = null;
	private ServerRequest httpClient = new ServerRequest();
	private String customerId = ZkbrApplication.getCustomerId();
	private TableLayout table = null;
	LoadingDialog progressDialog = null;
	private Button editButton = null;
	/**
	 * The button label from the layout, saved so loadData can put it back after renderBonus or a
	 * bad status replaced it.
	 */
	private CharSequence editButtonText = null;
	OnClickListener clickListener = new PerformancePersonalClickListener(this);

	public PerformancePersonalLayout(Context context) {
		this(context, null);
	}

	public PerformancePersonalLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater.from(context).inflate(
				R.layout.performance_bonus_personal, this, true);
		this.table = (TableLayout) this
				.findViewById(R.id.performance_bonus_personal_tablelayout);
		this.starContainer = (LinearLayout) this
				.findViewById(R.id.linearlayout_zuan_image);

		this.editButton = (Button) this
				.findViewById(R.id.performance_bonus_personal_btnEdit);
		editButton.setOnClickListener(this.clickListener);
		this.editButtonText = editButton.getText();
		this.progressDialog = new LoadingDialog(context);
	}

	private void showStars(int number) {
		// Old images are removed first, so a count of 0 leaves the row empty.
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

	@SuppressWarnings("unused")
	final void renderBonus(final String result, final String bonusType) {
		// A JSON error is dropped silently; rows added before it stay, since the table was cleared
		// before parsing.
		try {
			if (result.endsWith("}")) {
				this.table.removeAllViews();
				JSONObject obj = new JSONObject(result);

				JSONArray jsonArray = obj.getJSONArray("Result");
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				String title = "";
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject bean = jsonArray.getJSONObject(i);
					// A marker row sets the title used for red styling; for example a Value of 2
					// gives the title "A2新增业绩". The marker must come before the row it names,
					// since rows already added keep their style.
					if (bean.getString("Key").equalsIgnoreCase("最大区标识")) {
						title = "A" + bean.getString("Value") + "新增业绩";
					}
					// Every key containing the marker text, including the one above, is skipped
					// and gets no row.
					if (bean.getString("Key").indexOf("标识") >= 0) {
						continue;
					}
					TableRow tr = new TableRow(context);
					tr.setBackgroundResource(R.drawable.tablelayout_row_bg);
					final TextView title_view = new TextView(context);
					title_view.setText(bean.getString("Key"));
					if (bean.getString("Key").equalsIgnoreCase(title)) {
						title_view
								.setTextAppearance(context, R.style.TextViewTitle_Red);
					} else {
						title_view
								.setTextAppearance(context, R.style.TextViewTitle);
					}
					title_view.setPadding(4, 2, 1, 2);
					TextView value_view = new TextView(context);
					value_view.setText(bean.getString("Value"));
					value_view
							.setTextAppearance(context, R.style.TextViewContent);
					value_view.setPadding(8, 2, 1, 2);
					tr.addView(title_view);
					tr.addView(value_view);
					this.table.addView(tr);
				}

				// For the detail response the button is hidden once the rows are built.
				if (bonusType.equalsIgnoreCase("newBonusDetail")) {
					editButton.setVisibility(INVISIBLE);
				}
			} else {
				// A response not ending in "}" does not clear the table here and turns the button
				// into a disabled notice.
				editButton.setText("暂无奖金");
				editButton.setEnabled(false);
			}
		} catch (JSONException ex) {
		}
	}

	private void updateStars() {
		String grade = ZkbrApplication.getUserInfo("MaxPinGrade");
		// Grades 30 to 90 in steps of 10 map to 1 to 7 stars, e.g. 60 gives (60 - 20) / 10 = 4;
		// any other grade leaves the current stars unchanged.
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

	final String requestNewBonus() {
		HashMap map = new HashMap<String, String>();
		map.put("servicename", "BonusService");
		map.put("action", "getnewbonus");
		map.put("customerid", this.customerId);

		return this.httpClient.postMap(map, "");
	}

	final String requestNewBonusDetail() {
		HashMap map = new HashMap<String, String>();
		map.put("servicename", "BonusService");
		map.put("action", "getnewbonusdetail");
		map.put("customerid", this.customerId);

		return this.httpClient.postMap(map, "");
	}

	public void loadData(boolean isLoad) {
		if (isLoad) {
			String currentStatus = ZkbrApplication.getUserInfo("Status");
			if (currentStatus.equalsIgnoreCase("11")) {
				updateStars();
				table.removeAllViews();
				// The button is reset before each load, since a previous renderBonus may have
				// hidden or disabled it.
				this.editButton.setVisibility(VISIBLE);
				this.editButton.setEnabled(true);
				this.editButton.setText(this.editButtonText);
				(new PerformancePersonalLoadTask(this))
						.execute(new String[] { "newBonus" });
			} else {
				this.editButton.setEnabled(false);
				this.editButton.setText("状态异常不能查看");
			}

		}
	}

}
