/*
 * Runs coupon-wallet requests for the coupon transfer screen on a background thread. A "Balance"
 * request loads a balance, "getWalletType" loads the coupon list, and "WalletTranApply" submits
 * the transfer. requestData records the names in requestTypes. onPreExecute shows the loading
 * dialog, and showResult, reached from onPostExecute, dismisses it and routes the reply by those
 * names.
 */
package com.garbevia.phone.component;

import android.os.AsyncTask;
import android.widget.Toast;

import com.garbevia.phone.util.FormatUtils;

import org.json.JSONException;
import org.json.JSONObject;

class WalletTransferAddCouponTask extends AsyncTask {
    final WalletTransferAddCouponLayout layout;
    /**
     * Request names from the last run. The field stays null until requestData runs in the
     * background step.
     */
    String[] requestTypes = null;

    WalletTransferAddCouponTask(WalletTransferAddCouponLayout walletaddcouponlayout) {
        super();
        layout = walletaddcouponlayout;
    }

    protected String requestData(String strs[]) {
        requestTypes = strs;
        String s = "";
        for (int i = 0; i < strs.length; i++) {
            if (strs[i].toString().equals("Balance")) {
                s = layout.requestCouponBalance();
            }
            // The coupon list reply goes into a layout field rather than into s, so it can sit
            // alongside a balance reply. parseCoupons handles it later on the UI thread.
            if (strs[i].toString().equals("getWalletType")) {
                layout.couponListResponse = layout.requestCouponList();
            }
            if (strs[i].toString().equals("WalletTranApply")) {
                s = layout.requestTransfer();
            }
        }
        // A run with only "getWalletType" returns the empty string. That string passes the failure
        // test, so the coupon list is still parsed.
        return s;
    }

    protected void showResult(String s) {
        layout.loadingDialog.dismissLoading();
        try {

            // Failure test: the exact text "println needs a message", or a reply containing
            // "refused" or "timed out". A timeout gets its own toast.
            if (s.equals("println needs a message") || (s.indexOf("refused") >= 0) || (s.indexOf("timed out") >= 0)) {
                if (s.indexOf("timed out") >= 0) {
                    Toast.makeText(layout.context, "服务器链接", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(layout.context, "网络连接失败", Toast.LENGTH_LONG).show();
                }
            } else {
                for (int i = 0; i < requestTypes.length; i++) {
                    if (requestTypes[i].toString().equals("Balance")) {
                        // When "Balance" and "getWalletType" are both passed, s is the balance
                        // reply, since only that request writes s.
                        JSONObject json = new JSONObject(s);
                        layout.balanceInput.setText(FormatUtils.formatTwoDecimals(json.getDouble("Balance")));
                    }
                    if (requestTypes[i].toString().equals("getWalletType")) {
                        layout.parseCoupons(layout.couponListResponse);
                    }
                    if (requestTypes[i].toString().equals("WalletTranApply")) {
                        // Only a reply of "ok", in any case, clears the inputs. Any other reply
                        // text is shown as the message.
                        if (s.equalsIgnoreCase("ok")) {
                            layout.clearInputs();
                            Toast.makeText(layout.context, "转账成功", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(layout.context, s, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A non-JSON balance reply throws here and ends the loop, so later names such as
            // "getWalletType" are not handled in that run.
            Toast.makeText(layout.context, "网络异常", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected Object doInBackground(Object params[]) {
        return requestData((String[]) params);
    }

    @Override
    protected void onPostExecute(Object obj) {
        showResult((String) obj);
    }

    @Override
    protected void onPreExecute() {
        layout.loadingDialog.showLoading();
    }
}
