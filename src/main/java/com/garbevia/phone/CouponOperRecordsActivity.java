/*
 * Shows a paged list of operation records for one coupon, each row giving the operation time,
 * coupon id, balance before, amount changed, balance after and memo. onResume clears the list,
 * resets the page to 1, reads the coupon id from the activity extras and starts a
 * CouponRecordsLoadTask. requestRecords posts the coupon id and current page to the CouponOrder
 * service, and onRecordsLoaded appends the parsed rows to the records list that backs the
 * SimpleAdapter. The footer is the load-more control, wired to a
 * CouponRecordsNextPageClickListener, and its text reports loading, failure or the end of the
 * data. onResume writes to footerMsg, so it relies on initViews having run first.
 */
package com.garbevia.phone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponOperRecordsActivity extends BaseActivity {

	private ListView listView = null;
	LoadingDialog loader = null;
	private SimpleAdapter adapter = null;
	/**
	 * Row maps backing the adapter; onResume clears it and onRecordsLoaded only appends, so loaded
	 * pages accumulate.
	 */
	private List records = new ArrayList();

	/**
	 * Page number sent by requestRecords; starts at 1 and is reset on every resume.
	 */
	int pageIndex = 1;
	private long couponId = 0;

	private LinearLayout footerLoadingMore = null; // 底部提示部分的布局
	private TextView footerMsg = null; // 底部loading滚动部分提示
	View.OnClickListener footerClickListener = new CouponRecordsNextPageClickListener(
			this);

	/**
	 * A reply that does not end with "}" means there is no more data: the footer is disabled and
	 * shows the finished message, and the adapter is not notified. Otherwise each element of the
	 * "Result" array becomes one map, keyed by the same names that initViews binds to views.
	 */
	void onRecordsLoaded(String result) {
		if (result.endsWith("}")) {
			try {
				JSONArray ja = new JSONObject(result).getJSONArray("Result");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject couponAccount = ja.getJSONObject(i);
					couponAccount.keys();
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("CouponID", couponAccount.getString("CouponID"));
					map.put("BalanceBefore", couponAccount
							.getString("BalanceBefore"));
					map.put("MoneyAlter", couponAccount.getString("MoneyAlter"));
					map
							.put("BalanceAfter", couponAccount
									.getString("BalanceAfter"));
					map.put("OperTime", couponAccount.getString("OperTime"));
					map.put("Memo", couponAccount.getString("Memo"));
					records.add(map);
				}

			} catch (Exception e) {
				// Rows added before the failure stay in records and are still shown, because
				// notifyDataSetChanged runs after the catch.
				footerMsg.setText("数据加载失败！");

			}
			adapter.notifyDataSetChanged();
		} else {
			footerLoadingMore.setEnabled(false);
			footerMsg.setText("数据加载完毕！");
		}
	}

	final String requestRecords() {
		HashMap parameters = new HashMap();
		parameters.put("servicename", "CouponOrder");
		parameters.put("action", "getcouponoperrecords");
		// couponId is 0 until onResume reads it from the extras.
		parameters.put("couponID", String.valueOf(couponId));
		parameters.put("pageIndex", String.valueOf(pageIndex));

		ServerRequest request = new ServerRequest();
		return request.postMap(parameters, "");
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.coupon_records_list);
		this.listView = ((ListView) findViewById(R.id.coupon_records_list));

		// the loading dialog:
		this.loader = new LoadingDialog(this);

		// add the footer view, so that, user can load more data:
		LayoutInflater inflater = LayoutInflater.from(this);
		View footerView = inflater.inflate(R.layout.list_footer2, null);

		footerLoadingMore = ((LinearLayout) footerView
				.findViewById(R.id.loading_more));
		footerMsg = ((TextView) footerView.findViewById(R.id.loading_footer2_msg));
		// Either branch ends with this freshly inflated footerView attached to the list.
		if (listView.getFooterViewsCount() <= 0)
			listView.addFooterView(footerView);
		else {
			listView.removeFooterView(footerView);
			listView.addFooterView(footerView);
		}
		footerLoadingMore.setOnClickListener(footerClickListener);
		// Keys and view ids pair by position, e.g. "OperTime" fills tv_TransTime and "Memo" fills
		// tv_Memo; the keys must match those written in onRecordsLoaded.
		this.adapter = new SimpleAdapter(this, this.records,
				R.layout.coupon_records_item, new String[] { "OperTime",
						"CouponID", "BalanceBefore", "MoneyAlter",
						"BalanceAfter", "Memo" }, new int[] {
						R.id.tv_TransTime, R.id.tv_couponNO,
						R.id.tv_BalanceBefore, R.id.tv_MoneyAlter,
						R.id.tv_BalanceAfter,  R.id.tv_Memo });
		this.listView.setAdapter(this.adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing before reloading stops a return to this screen from showing the same pages
		// twice.
		this.records.clear();
		this.pageIndex = 1;
		footerMsg.setText("加载更多...");
		Bundle args = getActivityExtras();
		if (args != null) {
			// Bundle.getLong returns 0 when the key is absent, so extras without "couponID" still
			// start a load for coupon 0.
			couponId = args.getLong("couponID");
			new CouponRecordsLoadTask(this)
					.execute(new String[0]);
		} else {
			// With no extras nothing is requested and the footer is disabled with the finished
			// message.
			footerMsg.setText("数据获取完毕！");
			footerLoadingMore.setEnabled(false);
		}
	}
}
