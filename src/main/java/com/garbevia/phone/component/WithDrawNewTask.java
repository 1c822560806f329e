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

	protected String fetchData(String... p2) {

		this.params = p2;
		String resutlt = "";
		// Keywords are handled in order, so a later "Balance" or "WalletWithdrawAdd" overrides an
		// earlier reply.
		for (int i = 0; i < p2.length; i++) {
			if (p2[i].toString().equals("Balance")) {
				resutlt = parent.buildBalanceRequest();
			}
			if (p2[i].toString().equals("TaxMoney")) {
				// The tax money is cached on the layout here and put into the view in
				// handleResult, because views are updated on the UI thread.
				parent.cachedTaxMoney = parent.buildTaxMoneyRequest();
			}
			if (p2[i].toString().equals("WalletWithdrawAdd")) {
				resutlt = parent.buildWithdrawRequest();
			}
		}
		this.params = p2;
		return resutlt;
	}

	protected void handleResult(String p1) {
		parent.loader.hideLoading();
		try {

			// These texts mark a failed connection rather than a server reply, and no keyword is
			// handled then.
			if (p1.equals("println needs a message") || p1.indexOf("refused") >= 0 || p1.indexOf("timed out") >= 0) {
				if (p1.indexOf("timed out") >= 0) {
					Toast.makeText(parent.context, "服务器链接",Toast.LENGTH_LONG).show();
					return;
				} else {
					Toast.makeText(parent.context, "网络连接失败或", Toast.LENGTH_LONG).show();
					return;
				}
			}

			for (int i = 0; i < params.length; i++) {
				if (params[i].toString().equals("Balance")) {
					JSONObject result = new JSONObject(p1);
					parent.balanceInput.setText(FormatUtils.formatTwoDecimals(result.getDouble("Balance")));
				}
				if (params[i].toString().equals("TaxMoney")) {
					// Shows the value cached in fetchData; the reply string is not used for this
					// keyword.
					parent.taxMoneyInput.setText(parent.cachedTaxMoney);
				}
				if (params[i].toString().equals("WalletWithdrawAdd")) {
					
					// Any reply other than "ok", in any case, is shown as the message.
					if (p1.equalsIgnoreCase("ok")) {
						parent.clearForm();
						Toast.makeText(parent.context, "操作成功", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(parent.context, p1, Toast.LENGTH_LONG).show();
					}
				}
			}

		} catch (JSONException e) {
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
