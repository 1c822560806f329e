/*
 * Shows the customer's sale forms as a paged list with a tap-to-load footer. Each onResume empties
 * saleFormList, resets pageIndex to 1 and starts a BaodanLoadTask. requestSaleForms posts the
 * current pageIndex. loadSaleForms appends the rows of one response and builds a new SimpleAdapter
 * over the whole list. A response that does not end in "}" is treated as the end of the data and
 * only changes the footer text. This class resets pageIndex but never advances it.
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

public class BaodanListActivity extends BaseActivity {

    private ListView listView;

    private SimpleAdapter listAdapter;

    boolean loading = false;

    LoadingDialog loadingDialog = null;

    private LinearLayout footerLayout = null;
    private TextView footerMessage = null;

    /**
     * Rows stored as maps keyed by the same names the adapter binds. It is created in initViews,
     * which runs in onCreate before onResume clears it.
     */
    List saleFormList;

    int pageIndex = 1;

    View.OnClickListener footerClickListener = new BaodanLoadMoreListener(this);

    /**
     * Text that does not end in "}" skips both parsing and the list rebuild. A JSON error is
     * swallowed: rows parsed before it stay in the list, and the adapter is still rebuilt.
     */
    void loadSaleForms(String responseJson) {
        if (responseJson.endsWith("}")) {
            try {
                JSONObject jsonObject = new JSONObject(responseJson);
                JSONArray tableArray = jsonObject.getJSONArray("Result");
                for (int i = 0; i< tableArray.length(); i++) {
                    JSONObject jObj = tableArray.getJSONObject(i);
                    Map styleItem = new HashMap();
                    styleItem.put("SaleFormNO", jObj.getString("SaleFormNO"));
                    styleItem.put("SaleFormTypeView", jObj.getString("SaleFormTypeView"));
                    styleItem.put("NormalMoney", jObj.getString("NormalMoney"));
                    styleItem.put("TurnOverMoney", jObj.getString("TurnOverMoney"));
                    styleItem.put("LowMoney", jObj.getString("LowMoney"));
                    styleItem.put("DatumCount", jObj.getString("DatumCount"));
                    styleItem.put("DatumMoney", jObj.getString("DatumMoney"));
                    styleItem.put("TotalPV", jObj.getString("TotalPV"));
                    styleItem.put("CreateTime", jObj.getString("CreateTime"));
                    styleItem.put("ShopNO", jObj.getString("ShopNO"));

                    saleFormList.add(styleItem);
                }

            } catch (JSONException e) {
            }

            // The key array and the view-id array pair up by position, so both must keep the same
            // length and order. Each page replaces the old adapter with a new one over the full
            // list.
            listAdapter = new SimpleAdapter(context,
                    saleFormList, R.layout.baodan_list_item,
                    new String[]{"SaleFormNO", "CreateTime", "SaleFormTypeView", "NormalMoney", "TurnOverMoney",
                            "LowMoney", "DatumCount", "DatumMoney", "TotalPV", "ShopNO"},
                    new int[] {R.id.baodan_list_item_no, R.id.baodan_list_item_createTime,
                            R.id.baodan_list_item_type, R.id.baodan_list_item_normalMoney,
                            R.id.baodan_list_item_turnOverMoney, R.id.baodan_list_item_lowMoney,
                            R.id.baodan_list_item_datumCount, R.id.baodan_list_item_datumMoney,
                            R.id.baodan_list_item_totalPV, R.id.baodan_list_item_shopNO});
            listView.setAdapter(listAdapter);
        }
        else {
            footerMessage.setText("数据加载完毕！");
        }

    }

    private void loadNextPage() {
        new BaodanLoadTask(this).execute();
    }

    /**
     * Sends pageIndex as text, so 1 becomes "1". The customer and organisation ids are read at
     * call time.
     */
    final String requestSaleForms() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("servicename", "SaleFormService");
        params.put("action", "getcustomersaleformall");
        params.put("customerID", ZkbrApplication.getCustomerId());
        params.put("orgID", ZkbrApplication.getOrgId());
        params.put("pageIndex", String.valueOf(pageIndex));

        return (new ServerRequest()).postMap(params, "");
    }

	@Override
	protected void initViews() {
		setContentView(R.layout.baodan_list_layout);

        listView = (ListView) findViewById(R.id.listview);
        saleFormList = new ArrayList();

        loadingDialog = new LoadingDialog(BaodanListActivity.this);

        // Add footer view for loading more data
        LayoutInflater lif = LayoutInflater.from(BaodanListActivity.this);
        // Inflated without a parent. The footer holds the clickable loading area and its message
        // text.
        View footer = lif.inflate(R.layout.list_footer2, null);
        footerLayout = (LinearLayout) footer.findViewById(R.id.loading_more);
        footerMessage = (TextView) footer.findViewById(R.id.loading_footer2_msg);
        if (listView.getFooterViewsCount() <= 0)
            listView.addFooterView(footer);
        else {
            listView.removeFooterView(footer);
            listView.addFooterView(footer);
        }
        // listAdapter is still null on this first pass; the real adapter comes from loadSaleForms.
        listView.setAdapter(listAdapter);

        footerLayout.setOnClickListener(footerClickListener);
	}

    /**
     * Also runs right after onCreate on first show, so every visit starts again from page 1.
     */
    protected void onResume() {
        super.onResume();

        // clear data manually ,or view will have duplicated data
        saleFormList.clear();
        // listAdapter stays null until the first response has been loaded.
        if (listAdapter != null)
            listAdapter.notifyDataSetChanged();
        pageIndex = 1;

        footerMessage.setText("获取更多...");
        loadNextPage();
    }

}
