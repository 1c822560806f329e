/*
 * Shows a shop's wallet balances as a table. Each onResume starts a StoreBalanceLoadTask.
 * requestWallet builds the WalletService request for the master shop and returns the reply string.
 * showBalances turns that reply's Result array into one table row per wallet, with a title cell
 * and a balance cell.
 */
package com.garbevia.phone;

import android.util.Log;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.AppConstants;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreBalanceActivity extends BaseActivity {

	private TableLayout balanceTable = null;
	LoadingDialog loadingDialog = null;
	
    void showBalances(String jsonData) {
    	// Old rows are cleared first so each call replaces the table instead of appending to it;
    	// if the JSON fails partway, only the rows added before the failure remain.
    	balanceTable.removeAllViews();
    	
        try {
        	JSONObject obj = new JSONObject(jsonData);
            JSONArray balances = obj.getJSONArray("Result");
            List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

            for (int i = 0; i < balances.length(); i++) {
                JSONObject wallet = balances.getJSONObject(i);
                // Each wallet object must carry DictName and Balance; getString throws
                // JSONException if either is missing, which ends the loop and is only logged.
                TableRow row = new TableRow(this.context);
                row.setBackgroundResource(R.drawable.tablelayout_row_bg);
                TextView title = new TextView(this.context);
                title.setText(wallet.getString("DictName"));
                title.setTextAppearance(this.context, R.style.TextViewTitle);
                title.setPadding(4, 2, 1, 2);
                TextView content = new TextView(this.context);
                content.setText(wallet.getString("Balance"));
                content.setTextAppearance(this.context, R.style.TextViewContent);
                // The balance cell is padded 8 px on the left against the title's 4 px, setting it
                // slightly further in.
                content.setPadding(8, 2, 1, 2);
                row.addView(title);
                row.addView(content);
                balanceTable.addView(row);
            }
        } catch (JSONException e) {
            Log.e(AppConstants.errorLogName, e.getMessage());
        }
    }

	/**
	 * Asks WalletService for all wallets of the shop id from ZkbrApplication.getMasterShopId, with
	 * entityType shop, and returns postMap's result string unchanged.
	 */
	final String requestWallet() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("servicename", "WalletService");
		params.put("action", "getwalletall");
		params.put("entityID", ZkbrApplication.getMasterShopId());
		params.put("entityType", "shop");
		ServerRequest service = new ServerRequest();
		return service.postMap(params, "");
	}
	
	@Override
	public void initViews() {
		setContentView(R.layout.store_balance_layout);
		balanceTable = (TableLayout)findViewById(R.id.store_balance_layout_tablelayout);
		loadingDialog = new LoadingDialog(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new task is created on every resume because an AsyncTask instance can be executed only
		// once, so each return to the screen reloads the balances.
		StoreBalanceLoadTask task = new StoreBalanceLoadTask(this);
		task.execute();
	}
}
