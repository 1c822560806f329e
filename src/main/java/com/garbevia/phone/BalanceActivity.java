/*
 * Shows the customer's bonus and loan balances. initViews binds the two views and starts
 * BalanceLoadTask. requestWallets posts a WalletService getwalletall request for the current
 * customer, and parseBalances fills the views from a response. After the first pause, every resume
 * starts the load task again so the figures are refreshed.
 */
package com.garbevia.phone;

import android.widget.TextView;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.FormatUtils;
import com.garbevia.phone.util.ServerRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceActivity extends BaseActivity {

	private TextView bonusView = null;
	private TextView loanView = null;
	LoadingDialog loadingDialog=null;
	private boolean paused=false;
	
	/**
	 * Expects a Result array. AccountType 11 fills the bonus view and 12 fills the loan view, each
	 * formatted to two decimals, and other types are ignored. If a type appears twice, the later
	 * entry wins. A missing key throws JSONException to the caller.
	 */
	void parseBalances(String result) throws JSONException {
		JSONObject resultObject = new JSONObject(result);
		JSONArray balances = resultObject.getJSONArray("Result");
		JSONObject balanceObject;
		String balanceString;
		for(int index=0;index<balances.length();index++){
			balanceObject=balances.getJSONObject(index);
			if(balanceObject.getInt("AccountType")==11){
				balanceString=FormatUtils.formatTwoDecimals(balanceObject.getDouble("Balance"));
				bonusView.setText(balanceString);
			}else if(balanceObject.getInt("AccountType")==12){
				balanceString=FormatUtils.formatTwoDecimals(balanceObject.getDouble("Balance"));
				loanView.setText(balanceString);
			}
		}
	}
	
	final String requestWallets() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("servicename", "WalletService");
		params.put("action", "getwalletall");
		params.put("entityID", ZkbrApplication.getCustomerId());
		params.put("entityType", "customer");
		return new ServerRequest().postMap(params, "");
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.page_balance);
		
		loadingDialog=new LoadingDialog(this);
		bonusView = (TextView) findViewById(R.id.page_balance_bonus);
		loanView = (TextView) findViewById(R.id.page_balance_customerLoan);
		new BalanceLoadTask(this).execute();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Nothing resets this flag, so once set, every later resume reloads the balances.
		paused=true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(paused){
			new BalanceLoadTask(this).execute();
		}
	}
}
