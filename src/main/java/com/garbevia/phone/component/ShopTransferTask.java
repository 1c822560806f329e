/*
 * Fetches the shop wallet balance or submits a shop transfer on a background thread. A loading
 * dialog is shown from onPreExecute until handleResult dismisses it. The request names are saved
 * in params so handleResult can route the reply. A "Balance" reply is parsed as JSON and its
 * Balance value is shown with two decimals. A "WalletTranApply" reply of "ok" in any case resets
 * the form, and any other reply is shown as a toast.
 */
package com.garbevia.phone.component;

import android.os.AsyncTask;
import android.widget.Toast;

import com.garbevia.phone.util.FormatUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ShopTransferTask extends AsyncTask {
    final ShopTransferLayout layout;
    /**
     * The doInBackground parameter with the same name hides this field inside that method. Only
     * fetchData assigns it.
     */
    String[] params;

    ShopTransferTask(ShopTransferLayout shopTransferLayout) {
        super();
        layout = shopTransferLayout;
    }

    protected String fetchData(String as[]) {
        params = as;
        String s = "";
        for (int i = 0; i < as.length; i++) {
            if (as[i].toString().equals("Balance")) {
                s = layout.requestWallet();
            }
            if (as[i].toString().equals("WalletTranApply")) {
                s = layout.submitTransfer();
            }
        }
        return s;
    }

    protected void handleResult(String s) {

        // The dialog is dismissed before any check, so it closes on success, on connection failure
        // and on parse errors alike.
        layout.loadingDialog.dismissLoading();

        try {

            // Failure test: the exact text "println needs a message", or a reply containing
            // "refused" or "timed out". A timeout has its own toast.
            if (s.equals("println needs a message") || (s.indexOf("refused") >= 0) || (s.indexOf("timed out") >= 0)) {
                if (s.indexOf("timed out") >= 0) {
                    Toast.makeText(layout.context, "服务器链接", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(layout.context, "网络连接失败或", Toast.LENGTH_LONG).show();
                }
            } else {
                for (int i = 0; i < params.length; i++) {
                    if (params[i].toString().equals("Balance")) {
                        // For a reply like {"Balance": 12.5}, getDouble returns 12.5, which is
                        // formatted to two decimals. A reply that is not JSON, or that lacks the
                        // key, throws JSONException.
                        JSONObject json = new JSONObject(s);
                        layout.balanceEdit.setText(FormatUtils.formatTwoDecimals(json.getDouble("Balance")));
                    }
                    if (params[i].toString().equals("WalletTranApply")) {
                        if (s.equalsIgnoreCase("ok")) {
                            layout.reset();
                            Toast.makeText(layout.context, "转账成功", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(layout.context, s, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // The exception leaves the loop, so any later request names are skipped and only this
            // generic toast is shown.
            Toast.makeText(layout.context, "网络异常", Toast.LENGTH_LONG).show();
        }
    }

    // override methods
    @Override
    protected Object doInBackground(Object params[]) {
        return fetchData((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        layout.loadingDialog.showLoading();
    }
}
