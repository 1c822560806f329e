/*
 * Runs balance and transfer commands for the CustomerBonusTransferLayout in the background and
 * applies their replies on the UI thread. onPreExecute shows the balanceQueryHelper loader and
 * handleResult hides it. A "Balance" reply is parsed as JSON and its Balance value is written with
 * two decimals. A "WalletTranApply" reply of "ok" clears the form, while any other reply is shown
 * as the message.
 */
package com.garbevia.phone.component;

import android.os.AsyncTask;
import android.widget.Toast;

import com.garbevia.phone.util.FormatUtils;

import org.json.JSONException;
import org.json.JSONObject;

class TransferTask extends AsyncTask {
	final CustomerBonusTransferLayout parent;
	String[] params;

	TransferTask(CustomerBonusTransferLayout layout) {
		this.parent = layout;
	}

	protected String fetchData(String... commands) {
		// params is kept so that handleResult, which runs later on the UI thread, knows which
		// commands produced the reply.
		this.params = commands;
		String resutlt = "";
		for (int i = 0; i < commands.length; i++) {
			if (commands[i].toString().equals("Balance")) {
				resutlt = parent.requestWallet();
			}
			if (commands[i].toString().equals("WalletTranApply")) {
				resutlt = parent.submitTransfer();
			}
		}
		this.params = commands;
		return resutlt;
	}

	protected void handleResult(String response) {
		parent.balanceQueryHelper.hideLoading();
		try {
			// Replies equal to that text, or containing "refused" or "timed out", are treated as
			// connection errors and end the method before any field is touched.
			if (response.equals("println needs a message") || response.indexOf("refused") >= 0 || response.indexOf("timed out") >= 0) {
				if (response.indexOf("timed out") >= 0) {
					Toast.makeText(parent.context, "服务器链接", Toast.LENGTH_LONG).show();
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
				if (params[i].toString().equals("WalletTranApply")) {
					if (response.equalsIgnoreCase("ok")) {
						parent.clearForm();
						Toast.makeText(parent.context, "转账成功", Toast.LENGTH_LONG).show();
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
		parent.balanceQueryHelper.showLoading();
	}

}
