/*
 * Shows the bonus breakdown for one calculation date, passed in the intent extras under "caldate".
 * onCreate reuses the bonus history layout, binds a BonusNewAdapter to detailItems, reads the date
 * and starts a BonusHistoryItemLoadTask. requestHistoryDetails posts that date with the customer
 * id. parseDetails turns the text in responseJson into seven label/value pairs.
 */
package com.garbevia.phone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.BonusNewAdapter;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BonusHistoryItemActivity extends Activity {

    private ListView detailListView;
    private BonusNewAdapter detailAdapter;

    private List detailItems = new ArrayList();
    private ServerRequest serviceClient = new ServerRequest();
    private String customerId = ZkbrApplication.getCustomerId();

    /**
     * Set in onCreate from the extras before the load task starts.
     */
    private String calDate;

    /**
     * Response text that parseDetails reads; assign it before that call.
     */
    String responseJson;

    FrameLayout progressLayout = null;

    final String requestHistoryDetails() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("servicename", "BonusService");
        params.put("action", "historydetails");
        params.put("customerid", customerId);
        params.put("caldate", calDate);
        return serviceClient.postMap(params, "");
    }

    /**
     * Appends seven label/value pairs in a fixed order. A missing key throws partway through,
     * in which case the pairs added so far are removed and an error message is shown.
     */
    final void parseDetails() {
        if (responseJson != null) {
        if (!"".equals(responseJson)) {
            // Size before this call, so a failure removes only this call's pairs. With 7 items
            // already present and a missing third key, the list grows to 9 items and shrinks back
            // to 7.
            final int start = this.detailItems.size();
            try {
                JSONObject record = new JSONObject(responseJson);

                this.detailItems.add(new BasicNameValuePair("推荐奖", record.getString("Bonus_Recommend").toString()));
                this.detailItems.add(new BasicNameValuePair("零售奖", record.getString("Bonus_Profit").toString()));
                this.detailItems.add(new BasicNameValuePair("培育奖", record.getString("Bonus_Reward").toString()));
                this.detailItems.add(new BasicNameValuePair("董事分红", record.getString("Bonus_Dividend").toString()));
                this.detailItems.add(new BasicNameValuePair("总奖金", record.getString("TotalBonus").toString()));
                this.detailItems.add(new BasicNameValuePair("重复消费", record.getString("Consume").toString()));
                this.detailItems.add(new BasicNameValuePair("总发放", record.getString("TotalSend").toString()));
                this.detailAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                while (this.detailItems.size() > start) {
                    this.detailItems.remove(this.detailItems.size() - 1);
                }
                this.detailAdapter.notifyDataSetChanged();
                Toast.makeText(this, "奖金明细加载失败", Toast.LENGTH_SHORT).show();
            }

        }
        }
    }

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Same layout and list id as the history screen.
        setContentView(R.layout.bonus_history);

        detailListView = (ListView) findViewById(R.id.list_bonus_history);
        detailAdapter = new BonusNewAdapter(BonusHistoryItemActivity.this, detailItems);
        detailListView.setAdapter(detailAdapter);

        // Throws if the intent carries no extras; a missing "caldate" key gives null.
        calDate = this.getIntent().getExtras().getString("caldate");

        progressLayout = (FrameLayout) findViewById(R.id.progressLayout);
        progressLayout.setVisibility(View.INVISIBLE);

        new BonusHistoryItemLoadTask(this).execute();
    }

}
