/*
 * Paged list of the master shop's remittance registrations with a "load more" footer. initViews
 * adds the footer, binds RemitRegSearchAdapter to resultItems and starts a RemitregSearchTask with
 * "getData". requestRemitregs asks for page pageIndex, and parseSearchResults appends one map per
 * result object. A reply that is not a JSON object, or fails to parse, switches the footer to a
 * finished message and disables it. After the activity has been paused, onResume resets to page 1,
 * empties the list, restores the footer and loads again.
 */
package com.garbevia.phone;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.RemitRegSearchAdapter;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 汇款查询
 */
public class WalletRemitregSearchActivity extends BaseActivity {

    private ListView resultList = null;
    private List resultItems = new ArrayList();
    private RemitRegSearchAdapter resultAdapter = null;
    LoadingDialog loadingDialog = null;
    /**
     * Page number sent to the server. It starts at 1 and is reset to 1 when the activity resumes
     * after a pause.
     */
    int pageIndex = 1;
    private LinearLayout loadMoreLayout = null;
    private TextView footerText = null;
    private CharSequence footerInitialText = null;
    /**
     * Stays false until the first onPause, so onResume reloads only when returning from a pause
     * and not on the first display, which initViews already loads.
     */
    private boolean paused = false;

    /**
     * Every key is copied as a string, so {"Result":[{"RemitMoney":"100"}]} yields the map
     * {RemitMoney=100}. A reply with an empty Result array appends nothing and leaves the footer
     * enabled.
     */
    void parseSearchResults(String searchResults) {
        if (searchResults.endsWith("}")) {
            try {
                JSONObject json = new JSONObject(searchResults);
                JSONArray array = json.getJSONArray("Result");
                int i;
                for (i = 0; i < array.length(); i++) {
                    JSONObject resultObj = array.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    java.util.Iterator<String> iterator = resultObj.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        map.put(key, resultObj.getString(key));
                    }
                    resultItems.add(map);
                }
                resultAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                footerText.setText("数据加载完毕！");
                loadMoreLayout.setEnabled(false);
            }
        } else {
            footerText.setText("数据加载完毕！");
            loadMoreLayout.setEnabled(false);
        }
    }

    final String requestRemitregs() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("servicename", "WalletService");
        params.put("action", "greremitreg");
        params.put("entityID", ZkbrApplication.getMasterShopId());
        params.put("pageIndex", String.valueOf(pageIndex));

        ServerRequest serverRequest = new ServerRequest();
        return serverRequest.postMap(params, "");
    }

    View.OnClickListener loadMoreListener = new RemitregSearchClickListener(this);

    @Override
    protected void initViews() {
        setContentView(R.layout.wallet_remitreg_search_layout);
        this.resultList = (ListView) findViewById(R.id.wallet_remitreg_search_ListView);
        android.view.View footerView = LayoutInflater.from(this).inflate(
                R.layout.list_footer2, null);
        this.loadMoreLayout = (LinearLayout) footerView.findViewById(R.id.loading_more);
        this.footerText = (TextView) footerView.findViewById(R.id.loading_footer2_msg);
        // Kept so onResume can restore the footer after it has been switched to the finished
        // message.
        this.footerInitialText = this.footerText.getText();
        this.loadMoreLayout.setOnClickListener(loadMoreListener);
        // Guards against adding a second footer to the list.
        if (resultList.getFooterViewsCount() <= 0) {
            resultList.addFooterView(footerView);
        }
        this.resultAdapter = new com.garbevia.phone.util.RemitRegSearchAdapter(this, this.resultItems);
        this.resultList.setAdapter(resultAdapter);

        this.loadingDialog = new com.garbevia.phone.component.LoadingDialog(this);


        RemitregSearchTask task = new RemitregSearchTask(this);
        task.execute(new String[] { "getData" });
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            pageIndex = 1;
            // The adapter is notified right after clearing so the old rows disappear before the
            // new page arrives.
            resultItems.clear();
            resultAdapter.notifyDataSetChanged();
            footerText.setText(footerInitialText);
            loadMoreLayout.setEnabled(true);
            RemitregSearchTask task = new RemitregSearchTask(this);
            task.execute(new String[] { "getData" });
        }
    }

}
