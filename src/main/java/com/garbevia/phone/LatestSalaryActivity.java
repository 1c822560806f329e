/*
 * Shows the customer's latest bonus as key/value rows in a TableLayout, fetched from BonusService.
 * onResume clears the table and starts LatestSalaryLoadTask with "newBonus". The two request
 * methods post either getnewbonus or getnewbonusdetail for the customer id captured at
 * construction. showBonusResult rebuilds the table from a reply and hides editButton when it shows
 * the "newBonusDetail" result.
 */
package com.garbevia.phone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.AppConstants;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestSalaryActivity extends Activity {
    private ServerRequest requestBuilder;
    private String customerId;
    private TableLayout tableLayout;
    LoadingDialog loadingDialog;
    private Button editButton;
    private Context context;
    View.OnClickListener editClickListener;

    public LatestSalaryActivity() {
        requestBuilder = new ServerRequest();
        // Read once when the activity is constructed, so a later change in ZkbrApplication is not
        // seen by this instance.
        customerId = ZkbrApplication.getCustomerId();
        tableLayout = null;
        loadingDialog = null;
        editButton = null;
        context = null;
        editClickListener = new LatestSalaryClickListener(this);
    }

    final String requestNewBonus() {
        HashMap params = new HashMap();
        params.put("servicename", "BonusService");
        params.put("action", "getnewbonus");
        params.put("customerid", customerId);
        return requestBuilder.postMap(params, "");
    }

    final void showBonusResult(String response, String action) {
        try {
            if (response.endsWith("}")) {
                // The table is cleared only for a JSON-like reply; otherwise its current rows stay
                // and only the button changes.
                tableLayout.removeAllViews();
                JSONArray results = new JSONObject(response).getJSONArray("Result");
                new ArrayList();
                for (int i = 0; i < results.length(); i++) {
                    JSONObject entry = results.getJSONObject(i);
                    // Entries whose Key contains the escaped substring are skipped; every other
                    // entry becomes a two-cell row of key and value.
                    if (entry.getString("Key").indexOf("\u6807\u8BC6") < 0) {
                        TableRow row = new TableRow(context);
                        row.setBackgroundResource(R.drawable.tablelayout_row_bg);
                        TextView keyView = new TextView(context);
                        keyView.setText(entry.getString("Key"));
                        keyView.setTextAppearance(context, R.style.TextViewTitle);
                        keyView.setPadding(4, 2, 1, 2);
                        TextView valueView = new TextView(context);
                        valueView.setText(entry.getString("Value"));
                        valueView.setTextAppearance(context, R.style.TextViewContent);
                        valueView.setPadding(8, 2, 1, 2);
                        row.addView(keyView);
                        row.addView(valueView);
                        tableLayout.addView(row);
                    }
                }

                // Compared ignoring case; for "newBonus" the button stays visible as onResume left
                // it.
                if (action.equalsIgnoreCase("newBonusDetail")) {
                    editButton.setVisibility(View.INVISIBLE);
                }
            } else {
                // A reply not ending in "}" relabels and disables the button instead of showing
                // any rows.
                editButton.setText("\u6682\u65E0\u5956\u91D1");
                editButton.setEnabled(false);
            }
        } catch (JSONException e) {
            // Rows added before the JSON error stay in the table; the error is only logged.
            Log.e(AppConstants.errorLogName, e.getMessage());
        }
    }

    final String requestNewBonusDetail() {
        HashMap params = new HashMap();
        params.put("servicename", "BonusService");
        params.put("action", "getnewbonusdetail");
        params.put("customerid", customerId);
        return requestBuilder.postMap(params, "");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.performance_bonus_personal);
        // context must be set before the LoadingDialog and before showBonusResult creates rows
        // with it.
        context = this;
        tableLayout = (TableLayout) findViewById(R.id.performance_bonus_personal_tablelayout);
        editButton = (Button) findViewById(R.id.performance_bonus_personal_btnEdit);
        editButton.setOnClickListener(editClickListener);
        loadingDialog = new LoadingDialog(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        tableLayout.removeAllViews();
        editButton.setVisibility(View.VISIBLE);
        LatestSalaryLoadTask task = new LatestSalaryLoadTask(this);
        // The single array element carries the action that distinguishes the two kinds of result.
        String as[] = new String[1];
        as[0] = "newBonus";
        task.execute(as);
    }
}
