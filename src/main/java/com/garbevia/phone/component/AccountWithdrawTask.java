/*
 * Runs balance lookups and withdrawal submissions for the withdraw screen on a background thread
 * and shows the reply on the UI thread. A "Balance" request calls requestWalletBalance and a
 * "WalletWithdrawAdd" request calls submitWithdraw. requestData keeps the names in requestTypes so
 * that showResult, called from onPostExecute, knows where the reply belongs.
 */
package com.garbevia.phone.component;

import android.os.AsyncTask;
import android.widget.Toast;

class AccountWithdrawTask extends AsyncTask {
    final AccountWithdrawLayout layout;
    String[] requestTypes = null;

    AccountWithdrawTask(AccountWithdrawLayout layout) {
        super();
        this.layout = layout;
    }

    protected String requestData(String strs[]) {
        requestTypes = strs;
        String s = "";
        // Only the last matching request's reply is returned. With no known name the result stays
        // empty.
        for (int i = 0; i < strs.length; i++) {
            if (strs[i].toString().equals("Balance")) {
                s = layout.requestWalletBalance();
            }
            if (strs[i].toString().equals("WalletWithdrawAdd")) {
                s = layout.submitWithdraw();
            }
        }

        return s;
    }

    protected void showResult(String s) {

        // Failure test: the exact text "println needs a message", or any reply containing
        // "refused" or "timed out". These show a toast in place of the reply, with a separate
        // toast for timeouts.
        if (s.equals("println needs a message") || (s.indexOf("refused") >= 0) || (s.indexOf("timed out") >= 0)) {
            if (s.indexOf("timed out") >= 0) {
                Toast.makeText(layout.context, "服务器链接", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(layout.context, "网络连接失败或", Toast.LENGTH_LONG).show();
            }
        } else {
            for (int i = 0; i < requestTypes.length; i++) {
                if (requestTypes[i].toString().equals("Balance")) {
                    // The balance reply is shown as it arrives, with no JSON parsing.
                    layout.balanceValue.setText(s);
                }
                if (requestTypes[i].toString().equals("WalletWithdrawAdd")) {
                    Toast.makeText(layout.context, s, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    // override methods
    @Override
    protected Object doInBackground(Object params[]) {
        return requestData((String[]) params);
    }

    @Override
    protected void onPostExecute(Object obj) {
        showResult((String) obj);
    }
}
