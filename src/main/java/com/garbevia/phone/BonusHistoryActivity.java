/*
 * Shows the customer's bonus history as a list that loads five rows per page. onCreate adds a
 * footer with a load-more click listener, binds a BonusHistoryAdapter to historyItems and starts a
 * BonusHistoryLoadTask. requestBonusHistory posts the current pageIndex. parseHistory turns the
 * text held in responseJson into BonusHistoryEntry rows appended to the same list. noMoreData
 * records that a page came back empty, and the footer text then says that loading is complete.
 */
package com.garbevia.phone;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevia.model.BonusHistoryEntry;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.BonusHistoryAdapter;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BonusHistoryActivity extends Activity {

    private ListView historyListView;

    private BonusHistoryAdapter historyAdapter;
    private ServerRequest serviceClient = new ServerRequest();

    /**
     * Read once when the class is loaded and shared by every instance; requestBonusHistory reads
     * the id again at call time instead.
     */
    private static final String customerId = ZkbrApplication.getCustomerId();

    private TextView footerMessage = null;
    private LinearLayout footerLayout = null;

    View.OnClickListener footerClickListener = new BonusHistoryLoadMoreListener(this);

    List historyItems = new ArrayList();

    /**
     * Set only by parseHistory and never reset in this class, so once true it stays true for this
     * activity.
     */
    boolean noMoreData;

    /**
     * Sent with each request; this class never changes it.
     */
    int pageIndex = 1;

    private int pageSize = 5;

    /**
     * Response text that parseHistory reads; it must be assigned before that call.
     */
    String responseJson;

    FrameLayout progressLayout = null;

    /**
     * Page number and page size are sent as text: with pageIndex 2 and pageSize 5, the request
     * carries "2" and "5".
     */
    final String requestBonusHistory() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("servicename", "BonusService");
        params.put("action", "bonushistory");
        params.put("customerid", ZkbrApplication.getCustomerId());
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));

        return serviceClient.postMap(params, "");
    }

    /**
     * Null and empty responses are ignored. Any table with zero rows sets noMoreData and returns
     * at once after refreshing the adapter. That skips the later tables. Rows are appended to
     * historyItems.
     */
    final void parseHistory() {
        if (responseJson != null) {
        if (!"".equals(responseJson)) {
            try {
                // Expects an object with a "Tables" array whose entries each hold a "Rows" array.
                // The rows of each table are appended in order.
                JSONArray tableSet = new JSONObject(responseJson).getJSONArray("Tables");
                JSONArray records;

                for (int i = 0; i < tableSet.length(); i++) {
                    records = tableSet.getJSONObject(i).getJSONArray("Rows");
                    int count = records.length();

                    // 没有新的历史数据了，加载停止
                    if (count == 0) {
                        this.noMoreData = true;
                        showLoadComplete();
                        historyAdapter.notifyDataSetChanged();
                        return;
                    }

                    for (int j = 0; j < count; j++) {

                        JSONObject record = records.getJSONObject(j);

                        BonusHistoryEntry entry = new BonusHistoryEntry();
                        entry.setDealerId(record.getString("经销商标识").toString());

                        // cut hour and minute which is not needed
                        String calDate = record.getString("计算日期");
                        // Empty values and the "0001-01-01" sentinel leave the date unset.
                        // Otherwise only the text before the first space, if any, is kept.
                        if (!"".equals(calDate) && !"0001-01-01".equals(calDate)) {
                            int spaceIndex = calDate.indexOf(" ");
                            entry.setCalDate(spaceIndex >= 0 ? calDate.substring(0, spaceIndex) : calDate);
                        }

                        entry.setStatus(record.getString("经销商状态"));
                        entry.setTotalPaid(record.getString("总发放"));
                        historyItems.add(entry);
                    }
                }

                // If an earlier call set noMoreData, rows appended now are not followed by this
                // refresh.
                if (!noMoreData) {
                    // 刷新数据
                    historyAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                // Rows appended before the bad record stay in the list, and this refresh shows
                // them.
                Log.e("BonusHistoryActivity", "Failed to parse bonus history", e);
                historyAdapter.notifyDataSetChanged();
            }
        }
        }

    }

    private void showLoadComplete() {
        footerMessage.setText("数据加载完毕！");
    }

	/**
	 * setContentView comes first so that the list and the progress layout can be found by id.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bonus_history);

        historyListView = (ListView) findViewById(R.id.list_bonus_history);

        // Add footer view for loading more data
        footerLayout = (LinearLayout) LayoutInflater.from(BonusHistoryActivity.this).inflate(R.layout.list_footer2, null);
        this.footerMessage = (TextView) footerLayout.findViewById(R.id.loading_footer2_msg);
        // The whole footer is clickable, not only its message text.
        this.footerLayout.setOnClickListener(footerClickListener);
        historyListView = (ListView) findViewById(R.id.list_bonus_history);

        // addFooterView方法必须放在setAdapter()方法之前，否则报错
        historyListView.addFooterView(this.footerLayout);
        historyAdapter = new BonusHistoryAdapter(BonusHistoryActivity.this, historyItems);
        historyListView.setAdapter(historyAdapter);

        progressLayout = (FrameLayout) findViewById(R.id.progressLayout);
        // Hidden at start; nothing in this class shows it again.
        progressLayout.setVisibility(View.INVISIBLE);

        // ListView itemClick Event
        historyListView.setOnItemClickListener(new BonusHistoryItemClickListener(BonusHistoryActivity.this));

        // Started last, after the adapter exists, because parseHistory notifies that adapter.
        new BonusHistoryLoadTask(this).execute();
    }

}
