/*
 * Shows a shop's wallets and balances in one list. Each onResume clears walletItems, refreshes the
 * adapter if one exists, and starts two ShopBalanceLoadTask runs with "getParam" and "getWallet".
 * requestWallets asks for every wallet of the master shop. parseWalletList turns the "Result"
 * array into maps and, for any reply ending in "}", builds a new SimpleAdapter over walletItems.
 */
package com.garbevia.phone;

import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.garbevia.phone.component.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletShopBalanceActivity extends com.garbevia.phone.BaseActivity {
    ListView walletList = null;
    LoadingDialog loadingDialog = null;
    private SimpleAdapter walletAdapter = null;
    private List walletItems = new ArrayList();
    AdapterView.OnItemClickListener itemClickListener = new ShopWalletItemClickListener(this);

    /**
     * Keys are matched case-insensitively into id, title and balance. When Balance is present,
     * AccountType is read too. For type 26 the balance is stored via getInt, which drops a
     * fraction, so 12.5 shows as 12; otherwise the balance is kept as a string. A wallet with
     * Balance but no AccountType throws, which stops parsing.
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
                    Map<String, Object> map = new HashMap<String, Object>();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        if (key.equalsIgnoreCase("WalletID")) {
                            map.put("id", wallet.getString(key));
                        }
                        if (key.equalsIgnoreCase("DictName")) {
                            map.put("title", wallet.getString(key));
                        }
                        if (key.equalsIgnoreCase("Balance")) {
                            int type = wallet.getInt("AccountType");
                            if (type == 26) {
                                map.put("balance", wallet.getInt(key));
                            } else
                                map.put("balance", wallet.getString(key));
                        }
                    }
                    this.walletItems.add(map);
                }
            } catch (Exception e) {
                android.widget.Toast.makeText(this, "网络异常", android.widget.Toast.LENGTH_LONG).show();
            }
            // Built even when parsing threw, so any maps added before the exception are still
            // shown.
            walletAdapter = new SimpleAdapter(this, this.walletItems,
                    R.layout.wallet_list_item, new String[]{"id",
                    "title", "balance",},
                    new int[]{R.id.wallet_list_item_id,
                            R.id.wallet_list_item_title,
                            R.id.wallet_list_item_balance});
            walletList.setAdapter(walletAdapter);
        } else {
            android.widget.Toast.makeText(this, "网络异常", android.widget.Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the master shop id with entityType "shop", unlike the customer wallet screen.
     */
    final String requestWallets() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("servicename", "WalletService");
        params.put("action", "getwalletall");
        params.put("entityID", com.garbevia.phone.application.ZkbrApplication.getMasterShopId());
        params.put("entityType", "shop");
        com.garbevia.phone.util.ServerRequest serverRequest = new com.garbevia.phone.util.ServerRequest();
        return serverRequest.postMap(params, "");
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

    @Override
    protected void initViews() {
        setContentView(R.layout.wallet_list);
        walletList = (ListView) findViewById(R.id.wallet_listview);
        loadingDialog = new com.garbevia.phone.component.LoadingDialog(this);
        walletList.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        walletItems.clear();
        // The adapter exists only after a first reply has been parsed, so on the first resume
        // there is nothing to notify.
        if (walletAdapter != null)
            walletAdapter.notifyDataSetChanged();
        // Each request gets its own task object; both results are handled through this activity.
        ShopBalanceLoadTask task = new ShopBalanceLoadTask(this);
        task.execute(new String[] { "getParam" });
        task = new ShopBalanceLoadTask(this);
        task.execute(new String[] { "getWallet" });
    }
}
