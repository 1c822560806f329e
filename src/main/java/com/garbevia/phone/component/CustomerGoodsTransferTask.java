/*
 * Runs the goods-transfer requests named by its string arguments in the background and applies the
 * reply on the UI thread. "Balance" fetches the wallet and shows it with two decimals.
 * "WalletTranApply" submits the transfer and clears the form when the reply is ok. The names are
 * kept in tasks so that onPostExecute knows how to read the single reply, and the loader is shown
 * before the work and dismissed first when it ends.
 */
package com.garbevia.phone.component;

import android.os.AsyncTask;
import android.widget.Toast;

import com.garbevia.phone.util.FormatUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CustomerGoodsTransferTask extends AsyncTask<String, Void, String> {
    String[] tasks;
    final CustomerGoodsTransferLayout layout;

    CustomerGoodsTransferTask(CustomerGoodsTransferLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    protected String doInBackground(String... requests) {
        this.tasks = requests;
        tasks = requests;
        String s = "";
        // Each recognised name overwrites s, so when several names are given, only the reply of
        // the last recognised one is returned. If no name is recognised, the result stays an empty
        // string.
        for (int i = 0; i < requests.length; i++) {
            if (requests[i].toString().equals("Balance")) {
                s = layout.requestWallet();
            }
            if (requests[i].toString().equals("WalletTranApply")) {
                s = layout.submitTransfer();
            }

        }
        return s;
    }

    @Override
    protected void onPostExecute(String result) {
        layout.loader.dismissLoading();
        try {
            // Connection failures come back as the exception text
            if (result.equals("println needs a message") ||
                    (result.indexOf("refused") >= 0) || (result.indexOf("timed out") >= 0)) {
                // A timeout gets its own toast, while a refused connection and the println message
                // share the other one.
                if (result.indexOf("timed out") >= 0) {
                    Toast.makeText(layout.context, "服务器链接", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(layout.context, "网络连接失败或", Toast.LENGTH_LONG).show();
                }
            } else {
                for (int i = 0; i < tasks.length; i++) {
                    if (tasks[i].toString().equals("Balance")) {
                        // The reply is parsed as JSON only for Balance. A malformed reply or a
                        // missing Balance key falls into the JSONException handler, which shows a
                        // network error toast.
                        JSONObject info = new JSONObject(result);

                        double balance = info.getDouble("Balance");

                        layout.balanceInput.setText(FormatUtils.formatTwoDecimals(balance));
                    }
                    if (tasks[i].toString().equals("WalletTranApply")) {
                        // Any reply other than ok, compared without case, is shown to the user as
                        // it stands, for example a server error text.
                        if (result.equalsIgnoreCase("ok")) {
                            layout.clearForm();
                            Toast.makeText(layout.context, "转账成功", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(layout.context, result, Toast.LENGTH_LONG).show();
                        }
                    }

                }
            }
        } catch (JSONException e1) {
            Toast.makeText(layout.context, "网络异常", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPreExecute() {
        layout.loader.showLoading();
    }
}
