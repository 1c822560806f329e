/*
 * Shows a customer's wallets and honor accounts in two lists, each filled from a server JSON
 * reply. On each onResume both item lists are cleared and new adapters are built over them. When
 * the user status is "11", three WalletBalanceLoadTask runs start with "getParam", "getWallet" and
 * "getHonorAccount"; otherwise a footer message is shown and the wallet list is disabled. The
 * request methods build POST parameters, and parseWalletList and parseHonorAccounts turn each
 * "Result" element into a map appended to walletItems or honorItems before notifying that list's
 * adapter. onResume relies on walletList, honorList and footerView being set by initViews.
 */
package com.garbevia.phone;

import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garbevia.phone.component.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletBalanceActivity extends com.garbevia.phone.BaseActivity {
    ListView walletList = null;
    LoadingDialog loadingDialog = null;
    private SimpleAdapter walletAdapter = null;
    private com.garbevia.phone.adapter.HonorAccountAdapter honorAdapter = null;
    /**
     * Shared with the SimpleAdapter made in onResume, so it is mutated in place and never
     * replaced.
     */
    private List walletItems = new ArrayList();
    /**
     * Handed to HonorAccountAdapter through setItems; as with walletItems, it is filled in place.
     */
    private List honorItems = new ArrayList();
    private LinearLayout loadingFooter = null;
    private TextView footerMsg = null;
    private android.view.View footerView = null;

    private ListView honorList = null;
    AdapterView.OnItemClickListener walletClickListener = new CustomerWalletItemClickListener(this);
    AdapterView.OnItemClickListener honorClickListener = new HonorAccountItemClickListener(this);
    private android.content.Context activityContext;

    /**
     * A reply not ending in "}" cannot be a JSON object and is reported as a network error without
     * parsing. Keys are matched case-insensitively, so
     * {"Result":[{"WalletID":"7","DictName":"Cash","Balance":"12.5"}]} becomes one map {id=7,
     * title=Cash, balance=12.5}. A key missing from an element is simply absent from its map.
     */
    void parseWalletList(String walletInfo) {
        if (walletInfo.endsWith("}")) {
            try {
                JSONObject json = new JSONObject(walletInfo);
                JSONArray array = json.getJSONArray("Result");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject wallet = array.getJSONObject(i);
                    @SuppressWarnings("unchecked")
                    java.util.Iterator<String> iter = wallet.keys();
                    Map<String, String> map = new HashMap<String, String>();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        if (key.equalsIgnoreCase("WalletID")) {
                            map.put("id", wallet.getString(key));
                        }
                        if (key.equalsIgnoreCase("DictName")) {
                            map.put("title", wallet.getString(key));
                        }
                        if (key.equalsIgnoreCase("Balance")) {
                            map.put("balance", wallet.getString(key));
                        }

                    }
                    walletItems.add(map);
                }
            } catch (Exception e) {
                android.widget.Toast.makeText(this, "网络异常",
                        android.widget.Toast.LENGTH_LONG).show();
            }

            walletAdapter.notifyDataSetChanged();
        } else {
            android.widget.Toast.makeText(this, "网络异常",
                    android.widget.Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks for every wallet whose owner is the current customer, with entityType "customer".
     */
    final String requestWallets() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("servicename", "WalletService");
        params.put("action", "getwalletall");
        params.put("entityID", com.garbevia.phone.application.ZkbrApplication.getCustomerId());
        params.put("entityType", "customer");
        com.garbevia.phone.util.ServerRequest serverRequest = new com.garbevia.phone.util.ServerRequest();
        return serverRequest.postMap(params, "");
    }

    /**
     * Parses the same way as parseWalletList but also keeps DictValue as "honoraccounttype" and
     * Tip as "tip" for HonorAccountAdapter.
     */
    final void parseHonorAccounts(String honorWalletInfo) {
        if (honorWalletInfo.endsWith("}")) {
            try {
                JSONObject json = new JSONObject(honorWalletInfo);
                JSONArray array = json.getJSONArray("Result");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject wallet = array.getJSONObject(i);
                    @SuppressWarnings("unchecked")
                    Iterator<String> iterator = wallet.keys();
                    Map<String, String> map = new HashMap<String, String>();

                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (key.equalsIgnoreCase("HonorAccountID")) {
                            map.put("id", wallet.getString(key));
                        }
                        if (key.equalsIgnoreCase("DictValue")) {
                            map.put("honoraccounttype", wallet.getString(key));
                        }
                        if (key.equalsIgnoreCase("DictName")) {
                            map.put("title", wallet.getString(key));
                        }
                        if (key.equalsIgnoreCase("Balance")) {
                            map.put("balance", wallet.getString(key));
                        }

                        if (key.equalsIgnoreCase("Tip")) {
                            map.put("tip", wallet.getString(key));
                        }
                    }
                    honorItems.add(map);
                }
                // The honor list is made visible only after the whole array has parsed. On an
                // exception it keeps its earlier visibility, and its adapter is not notified.
                this.honorList.setVisibility(android.view.View.VISIBLE);
                this.honorAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                android.widget.Toast.makeText(this, "网络异常",
                        android.widget.Toast.LENGTH_LONG).show();
            }
        } else {
            android.widget.Toast.makeText(this, "网络异常",
                    android.widget.Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests the parameter CN_Customer_WalletTransRecordsDisplay; nothing in this class reads
     * the reply.
     */
    final String requestTransRecordsDisplay() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("servicename", "ParameterService");
        params.put("action", "getparameter");
        params.put("pCode", "CN_Customer_WalletTransRecordsDisplay");
        com.garbevia.phone.util.ServerRequest serverRequest = new com.garbevia.phone.util.ServerRequest();
        return serverRequest.postMap(params, "");
    }

    final String requestHonorAccounts() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("servicename", "WalletService");
        params.put("action", "gethonoraccountlist");
        params.put("customerid", com.garbevia.phone.application.ZkbrApplication.getCustomerId());
        com.garbevia.phone.util.ServerRequest serverRequest = new com.garbevia.phone.util.ServerRequest();
        return serverRequest.postMap(params, "");
    }


    @Override
    protected void initViews() {
        this.activityContext = this;
        setContentView(R.layout.wallet_list);
        walletList = (ListView) findViewById(R.id.wallet_listview);
        loadingDialog = new com.garbevia.phone.component.LoadingDialog(this);
        walletList.setOnItemClickListener(walletClickListener);

        // Inflated without a parent and attached to the list only by onResume, when the status
        // check fails.
        footerView = LayoutInflater.from(context).inflate(R.layout.list_footer2, null);
        loadingFooter = (LinearLayout) footerView.findViewById(R.id.loading_more);
        footerMsg = (TextView) footerView.findViewById(R.id.loading_footer2_msg);

        honorList = (ListView) findViewById(R.id.honor_wallet_listview);
        honorList.setOnItemClickListener(honorClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing both lists on each resume keeps a reload from stacking duplicate entries on top
        // of earlier results.
        walletItems.clear();
        honorItems.clear();
        String customerStatus = com.garbevia.phone.application.ZkbrApplication.getUserInfo("Status");
        // Only status "11" loads data; any other value shows the footer message instead.
        if (customerStatus.equalsIgnoreCase("11")) {
            new WalletBalanceLoadTask(this).execute(new String[] { "getParam" });
            new WalletBalanceLoadTask(this).execute(new String[] { "getWallet" });
            new WalletBalanceLoadTask(this).execute(new String[] { "getHonorAccount" });

            // Removes a footer left by an earlier resume in which the status check failed.
            if (walletList.getFooterViewsCount() > 0) {
                walletList.removeFooterView(footerView);
            }
        } else {
            // Removing and re-adding when a footer already exists keeps exactly one footer on the
            // list.
            if (walletList.getFooterViewsCount() <= 0) {
                walletList.addFooterView(footerView);
            } else {
                walletList.removeFooterView(footerView);
                walletList.addFooterView(footerView);
            }
            footerMsg.setText("状态异常不能查看");
            walletList.setEnabled(false);
        }
        // A fresh adapter is built on every resume over the same walletItems list, with id, title
        // and balance mapped to the three row views.
        walletAdapter = new SimpleAdapter(this, walletItems,
                R.layout.wallet_list_item, new String[]{"id", "title", "balance", },
                new int[]{R.id.wallet_list_item_id, R.id.wallet_list_item_title, R.id.wallet_list_item_balance});
        walletList.setAdapter(walletAdapter);

        //honors
        honorAdapter = new com.garbevia.phone.adapter.HonorAccountAdapter(this.activityContext);
        honorAdapter.setItems(honorItems);
        honorList.setAdapter(honorAdapter);
    }


}
