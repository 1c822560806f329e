/*
 * Runs balance, tax-amount and withdrawal commands for the new-style withdrawal screen in the
 * background and applies them on the UI thread. fetchData calls the layout's methods for each
 * command and keeps the command list in params. handleResult hides the loader and filters out
 * connection errors. It then writes the balance and the cached tax amount into their fields, or
 * reports the withdrawal outcome, clearing the form on "ok".
 */
package com.garbevia.phone.component;

import android.os.AsyncTask;
import android.widget.Toast;

import com.garbevia.phone.util.FormatUtils;

import org.json.JSONException;
import org.json.JSONObject;

class WithDrawNewTask extends AsyncTask {
	final CustomerBonusWithDrawNewLayout parent;
	String[] params;

	WithDrawNewTask(CustomerBonusWithDrawNewLayout layout) {
		this.parent = layout;
	}

	protected String fetchData(String... commands) {

		this.params = commands;
		String resutlt = "";
		for (int i = 0; i < commands.length; i++) {
			if (commands[i].toString().equals("Balance")) {
				resutlt = parent.requestWallet();
			}
			if (commands[i].toString().equals("TaxMoney")) {
				// The tax amount is fetched here but parked in cachedTaxMoney, because Android
				// views must be updated on the UI thread, which handleResult does for "TaxMoney".
				parent.cachedTaxMoney = parent.requestTaxMoney();
			}
			if (commands[i].toString().equals("WalletWithdrawAdd")) {
				resutlt = parent.submitWithdraw();
			}
		}
		this.params = commands;
		return resutlt;
	}

	protected void handleResult(String response) {
		parent.loader.hideLoading();
		try {

			// With only "TaxMoney" the reply stays empty, so it passes this filter and only the
			// tax field is set.
			if (response.equals("println needs a message") || response.indexOf("refused") >= 0 || response.indexOf("timed out") >= 0) {
				if (response.indexOf("timed out") >= 0) {
					Toast.makeText(parent.context, "服务器链接",Toast.LENGTH_LONG).show();
					return;
				} else {
					Toast.makeText(parent.context, "网络连接失败或", Toast.LENGTH_LONG).show();
					return;
				}
			}

			for (int i = 0; i < params.length; i++) {
				if (params[i].toString().equals("Balance")) {
					JSONObject result = new JSONObject(response);
					parent.balanceInput.setText(FormatUtils.formatTwoDecimals(result.getDouble("Balance")));
				}
				if (params[i].toString().equals("TaxMoney")) {
					parent.taxMoneyInput.setText(parent.cachedTaxMoney);
				}
				if (params[i].toString().equals("WalletWithdrawAdd")) {
					
					if (response.equalsIgnoreCase("ok")) {
						parent.clearForm();
						Toast.makeText(parent.context, "操作成功", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(parent.context, response, Toast.LENGTH_LONG).show();
					}
				}
			}

		} catch (JSONException e) {
			// Bad JSON in a balance reply ends up here and shows a toast instead of updating the
			// field.
			Toast.makeText(parent.context, "网络异常", Toast.LENGTH_LONG).show();
		} 
	}

	protected Object doInBackground(Object... params) {
		return fetchData((String[]) params);
	}

	protected void onPostExecute(Object result) {
		handleResult((String) result);
	}

	@Override
	protected void onPreExecute() {
		parent.loader.showLoading();
	}
	
}
