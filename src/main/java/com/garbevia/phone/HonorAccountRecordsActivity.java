/*
 * Shows a paged list of records for one honor account, fetched from WalletService. onResume resets
 * records and pageIndex, reads HonorAccountID from the extras and starts HonorAccountLoadTask with
 * this activity. requestRecords builds the POST for the current pageIndex. handleResponse appends
 * parsed rows to records, which the SimpleAdapter displays. A list footer serves as the load-more
 * control through loadMoreListener, and it is disabled on a short page, on a reply not ending in
 * "}", or on a parse failure.
 */
package com.garbevia.phone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HonorAccountRecordsActivity extends BaseActivity {
    private ListView listView;
    LoadingDialog loadingDialog;
    private SimpleAdapter adapter;
    /**
     * Each element is a Map keyed by the six names bound to columns in initViews.
     */
    private List records;
    /**
     * One-based page number; onResume sets it back to 1 before each fresh load.
     */
    int pageIndex;
    private long honorAccountId;
    private LinearLayout loadMoreView;
    private TextView loadMoreText;
    private String statusText;
    View.OnClickListener loadMoreListener;

    public HonorAccountRecordsActivity() {
        listView = null;
        loadingDialog = null;
        adapter = null;
        records = new ArrayList();
        pageIndex = 1;
        honorAccountId = 0L;
        loadMoreView = null;
        loadMoreText = null;
        statusText = null;
        loadMoreListener = new HonorAccountLoadMoreListener(this);
    }

    // Lets the load task hand its result to the private handler.
    static void deliverResponse(HonorAccountRecordsActivity activity, String response) {
        activity.handleResponse(response);
    }

    void handleResponse(String response) {
        // A reply that does not end in "}" is treated as the end of the data rather than as an
        // error.
        if (response.endsWith("}")) {
            try {
                JSONArray results = new JSONObject(response).getJSONArray("Result");
                int i = results.length();
                // Fewer than ten rows marks the last page: a reply with 7 rows disables the footer
                // and still appends all 7, while exactly 10 leaves it enabled.
                if (i < 10) {
                    loadMoreView.setEnabled(false);
                    loadMoreText.setText("\u6570\u636E\u52A0\u8F7D\u5B8C\u6BD5\uFF01");
                }
                // The do/while with its break is a plain loop over indices 0 to i - 1, appending
                // one Map per entry.
                int j = 0;
                do {
                    if (j >= i) {
                        break;
                    }
                    JSONObject entry = results.getJSONObject(j);
                    entry.keys();
                    Map record = new HashMap();
                    record.put("OperTime", entry.getString("OperTime"));
                    String manualText;
                    // Only "1", in any letter case, maps to the first label; every other value
                    // maps to the second.
                    if (entry.getString("IsManual").equalsIgnoreCase("1")) {
                        manualText = "\u662F";
                    } else {
                        manualText = "\u5426";
                    }
                    record.put("IsManual", manualText);
                    record.put("BalanceBefore", entry.getString("BalanceBefore"));
                    record.put("MoneyAlter", entry.getString("MoneyAlter"));
                    record.put("BalanceAfter", entry.getString("BalanceAfter"));
                    record.put("Memo", entry.getString("Memo"));
                    records.add(record);
                    j++;
                } while (true);
                adapter.notifyDataSetChanged();
            } catch (Exception exception) {
                // a malformed response stops paging with a message and the records parsed so far are shown
                loadMoreView.setEnabled(false);
                loadMoreText.setText("\u6570\u636E\u52A0\u8F7D\u5931\u8D25\uFF01");
                adapter.notifyDataSetChanged();
            }
        } else {
            loadMoreView.setEnabled(false);
            loadMoreText.setText("\u6570\u636E\u52A0\u8F7D\u5B8C\u6BD5\uFF01");
        }
    }

    final String requestRecords() {
        HashMap params = new HashMap();
        params.put("servicename", "WalletService");
        params.put("action", "gethonoraccountrecords");
        // honorAccountId stays 0 until onResume has read it from the extras.
        params.put("honoraccountid", String.valueOf(honorAccountId));
        params.put("orgid", ZkbrApplication.getOrgId());
        params.put("pageindex", String.valueOf(pageIndex));
        return (new ServerRequest()).postMap(params, "");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.wallet_records_list);
        listView = (ListView) findViewById(R.id.wallet_records_list);
        loadingDialog = new LoadingDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.list_footer2, null);
        loadMoreView = (LinearLayout) view.findViewById(R.id.loading_more);
        loadMoreText = (TextView) view.findViewById(R.id.loading_footer2_msg);
        // The footer is added once in either branch, so the list ends up with this one load-more
        // footer.
        if (listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(view);
            listView.addFooterView(view);
        } else {
            listView.addFooterView(view);
        }
        loadMoreView.setOnClickListener(loadMoreListener);
        // Keys and view ids pair by position: OperTime goes to tv_TransTime, IsManual to
        // tv_TransType, and so on, so reordering one array without the other mixes up the columns.
        adapter = new SimpleAdapter(this, records, R.layout.honoraccount_records_item,
                new String[] { "OperTime", "IsManual", "BalanceBefore", "MoneyAlter",
                        "BalanceAfter", "Memo"
                }, new int[] { R.id.tv_TransTime, R.id.tv_TransType, R.id.tv_BalanceBefore, R.id.tv_MoneyAlter,
                R.id.tv_BalanceAfter, R.id.tv_Memo
        });
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing on each resume means that returning to this screen reloads from page 1 instead
        // of appending a second copy of the rows.
        records.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        // The footer is re-enabled and relabelled here because an earlier load may have disabled
        // it.
        loadMoreText.setText("\u52A0\u8F7D\u66F4\u591A...");
        loadMoreView.setEnabled(true);
        Bundle bundle = getActivityExtras();
        // Without extras no request is made and the footer is disabled, leaving the list empty.
        if (bundle != null) {
            // Bundle.getLong returns 0 when the key is absent.
            honorAccountId = bundle.getLong("HonorAccountID");
            HonorAccountLoadTask task = new HonorAccountLoadTask(this);
            String as[] = new String[0];
            task.execute(as);
        } else {
            loadMoreText.setText("\u6570\u636E\u83B7\u53D6\u5B8C\u6BD5\uFF01");
            loadMoreView.setEnabled(false);
        }
    }

}
