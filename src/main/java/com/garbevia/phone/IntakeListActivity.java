/*
 * Lists shop sale forms from SaleFormService with five fields per row and a load-more footer wired
 * to loadMoreListener. onResume clears items, resets pageIndex to 1 and starts IntakeListLoadTask
 * with this activity. requestShopSaleForms posts the current pageIndex along with the master shop
 * and org ids. handleResponse appends the parsed rows and refreshes the adapter.
 */
package com.garbevia.phone;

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
import org.json.JSONException;
import org.json.JSONObject;

public class IntakeListActivity extends BaseActivity {
    private ListView listView;
    /**
     * Created in initViews rather than the constructor, so onResume depends on initViews having
     * run first for both items and adapter.
     */
    private List items;
    private SimpleAdapter adapter;
    boolean loadingFinished;
    LoadingDialog loadingDialog;
    private LinearLayout loadMoreView;
    private TextView loadMoreText;
    int pageIndex;
    View.OnClickListener loadMoreListener;

    public IntakeListActivity() {
        loadingFinished = false;
        loadingDialog = null;
        loadMoreView = null;
        loadMoreText = null;
        pageIndex = 1;
        loadMoreListener = new IntakeListLoadMoreListener(this);
    }

    // Lets the load task hand its result to the private handler.
    static void deliverResponse(IntakeListActivity activity, String response) {
        activity.handleResponse(response);
    }

    void handleResponse(String response) {
        // For a reply not ending in "}", only the footer text changes; the footer stays enabled
        // and the rows are left as they were.
        if (response.endsWith("}")) {
            try {
                JSONArray results = (new JSONObject(response)).getJSONArray("Result");
                int i = 0;
                // Every entry must carry all five keys; a missing key throws JSONException, which
                // ends the loop at that entry.
                while (i < results.length()) {
                    JSONObject entry = results.getJSONObject(i);
                    Map item = new HashMap();
                    item.put("SaleFormTypeView", entry.getString("SaleFormTypeView"));
                    item.put("CustomerNO", entry.getString("CustomerNO"));
                    item.put("TotalPV", entry.getString("TotalPV"));
                    item.put("FullName", entry.getString("FullName"));
                    item.put("CreateTime", entry.getString("CreateTime"));
                    items.add(item);
                    i++;
                }
            } catch (JSONException e) {
                // rows parsed before the error are kept
            }
            // Runs after both a complete parse and a parse error, so the rows appended so far are
            // always shown.
            adapter.notifyDataSetChanged();
        } else {
            loadMoreText.setText("\u6570\u636E\u52A0\u8F7D\u5B8C\u6BD5\uFF01");
        }
    }

    final String requestShopSaleForms() {
        HashMap params = new HashMap();
        params.put("servicename", "SaleFormService");
        params.put("action", "getshopsaleformall");
        params.put("masterShopID", ZkbrApplication.getMasterShopId());
        params.put("orgID", ZkbrApplication.getOrgId());
        // This service uses the camel-case key pageIndex, unlike the lowercase keys sent by the
        // other screens.
        params.put("pageIndex", String.valueOf(pageIndex));
        return (new ServerRequest()).postMap(params, "");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.intake_list_layout);
        loadingDialog = new LoadingDialog(this);
        listView = (ListView) findViewById(R.id.listview);
        items = new ArrayList();
        View view = LayoutInflater.from(this).inflate(R.layout.list_footer2, null);
        loadMoreView = (LinearLayout) view.findViewById(R.id.loading_more);
        loadMoreText = (TextView) view.findViewById(R.id.loading_footer2_msg);
        if (listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(view);
            listView.addFooterView(view);
        } else {
            listView.addFooterView(view);
        }
        // context is not declared in this class and comes from the base class. The arrays pair by
        // position: SaleFormTypeView with tvContent00, CustomerNO with tvContent01, TotalPV with
        // tvContent10, FullName with tvContent11, and CreateTime with tvContent20.
        adapter = new SimpleAdapter(context, items, R.layout.intake_list_item,
                new String[] { "SaleFormTypeView", "CustomerNO", "TotalPV", "FullName",
                        "CreateTime"
                }, new int[] { R.id.tvContent00, R.id.tvContent01, R.id.tvContent10, R.id.tvContent11, R.id.tvContent20
        });
        listView.setAdapter(adapter);
        loadMoreView.setOnClickListener(loadMoreListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        items.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        // Each resume restarts from page 1 with the footer text reset, whatever state the previous
        // load left.
        loadMoreText.setText("\u83B7\u53D6\u66F4\u591A...");
        IntakeListLoadTask task = new IntakeListLoadTask(this);
        String as[] = new String[0];
        task.execute(as);
    }

}
