/*
 * Shows a list of banks for the user to pick one of. The banks are fetched from the server on a
 * worker thread, and the picked bank goes back to the calling activity with result code 2457 under
 * the extra "openBankInfo".
 */
package com.fenvetix.cashier.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.fenvetix.cashier.model.KeyValueBean;
import com.fenvetix.cashier.model.OpenBankInfo;
import com.fenvetix.cashier.network.api.CashierApi;
import com.fenvetix.cashier.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The banks the merchant's account can be at; the chosen one goes back as "openBankInfo" (result 2457). */
public class OpenBankListActivity extends BaseActivity {
    /**
     * Kept in step with names: each bank is added to both at the same index, so a clicked list
     * position picks the matching OpenBankInfo.
     */
    private final List<OpenBankInfo> banks = new ArrayList<OpenBankInfo>();
    private ArrayAdapter<String> names;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    @Override
    protected void initUI() {
        names = showList("选择开户行", new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(2457, new Intent().putExtra("openBankInfo", banks.get(position)));
                finish();
            }
        });
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The network call runs off the main thread, and the rows are then added on
                    // the UI thread because the adapter backs a visible list.
                    KeyValueBean reply = CashierApi.getInstance().getBankListForPay("", "");
                    final JSONArray rows = (JSONArray) reply.rawValue;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            for (int i = 0; i < rows.length(); i++) {
                                JSONObject row = rows.optJSONObject(i);
                                OpenBankInfo bank = new OpenBankInfo();
                                bank.bankCode = row.optString("code");
                                bank.bankName = row.optString("name");
                                bank.bankNo = row.optString("bankNo");
                                banks.add(bank);
                                names.add(bank.bankName);
                            }
                        }
                    });
                } catch (Exception e) {
                    // A failed request, or a reply whose rawValue is not a JSONArray, ends here
                    // and leaves the list empty.
                    showErrorMessage("网络连接错误");
                }
            }
        }).start();
    }
}
