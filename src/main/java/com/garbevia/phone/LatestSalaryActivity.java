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
        customerId = ZkbrApplication.getCustomerId();
        tableLayout = null;
        loadingDialog = null;
        editButton = null;
        context = null;
        editClickListener = new LatestSalaryClickListener(this);
    }

    final String buildBonusRequest() {
        HashMap hashmap = new HashMap();
        hashmap.put("servicename", "BonusService");
        hashmap.put("action", "getnewbonus");
        hashmap.put("customerid", customerId);
        return requestBuilder.postMap(hashmap, "");
    }

    final void showBonusResult(String s, String s1) {
        try {
            if (s.endsWith("}")) {
                tableLayout.removeAllViews();
                JSONArray jsonarray = new JSONObject(s).getJSONArray("Result");
                new ArrayList();
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject1 = jsonarray.getJSONObject(i);
                    if (jsonobject1.getString("Key").indexOf("\u6807\u8BC6") < 0) {
                        TableRow tablerow = new TableRow(context);
                        tablerow.setBackgroundResource(R.drawable.tablelayout_row_bg);
                        TextView textview = new TextView(context);
                        textview.setText(jsonobject1.getString("Key"));
                        textview.setTextAppearance(context, R.style.TextViewTitle);
                        textview.setPadding(4, 2, 1, 2);
                        TextView textview1 = new TextView(context);
                        textview1.setText(jsonobject1.getString("Value"));
                        textview1.setTextAppearance(context, R.style.TextViewContent);
                        textview1.setPadding(8, 2, 1, 2);
                        tablerow.addView(textview);
                        tablerow.addView(textview1);
                        tableLayout.addView(tablerow);
                    }
                }

                if (s1.equalsIgnoreCase("newBonusDetail")) {
                    editButton.setVisibility(View.INVISIBLE);
                }
            } else {
                editButton.setText("\u6682\u65E0\u5956\u91D1");
                editButton.setEnabled(false);
            }
        } catch (JSONException jsonexception) {
            Log.e(AppConstants.errorLogName, jsonexception.getMessage());
        }
    }

    final String buildBonusDetailRequest() {
        HashMap hashmap = new HashMap();
        hashmap.put("servicename", "BonusService");
        hashmap.put("action", "getnewbonusdetail");
        hashmap.put("customerid", customerId);
        return requestBuilder.postMap(hashmap, "");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.performance_bonus_personal);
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
        LatestSalaryLoadTask latestsalaryloadtask = new LatestSalaryLoadTask(this);
        String as[] = new String[1];
        as[0] = "newBonus";
        latestsalaryloadtask.execute(as);
    }
}
