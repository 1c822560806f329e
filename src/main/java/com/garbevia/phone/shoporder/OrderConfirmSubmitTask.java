/*
 * Runs the confirmation screen's requests in the background and applies their results on the UI
 * thread. The three data keys store their replies in activity fields, which onPostExecute reads
 * back. The "submit" key returns submitOrder's reply directly. On "ok", onPostExecute clears the
 * cart entries for the order type, empties the password field, returns to the frame group and
 * shows a success toast. Any other submit reply is shown as a toast.
 */
package com.garbevia.phone.shoporder;

import android.os.AsyncTask;
import android.widget.Toast;

import com.garbevia.phone.FrameActivityGroup;

class OrderConfirmSubmitTask extends AsyncTask<String, Integer, String> {
    final ShopOrderConfirmActivity activity;
    String[] keys;

    OrderConfirmSubmitTask(ShopOrderConfirmActivity activityRef) {
        activity = activityRef;
    }

    @Override
    protected String doInBackground(String... params) {
        // Saved so onPostExecute can walk the same keys in the same order.
        keys = params;
        try {
            for (String key : params) {
                if (key.equalsIgnoreCase("getOldLoanWalletFlag")) {
                    activity.oldLoanFlagResult = activity.requestOldLoanWalletFlag();
                } else if (key.equalsIgnoreCase("getWalletData")) {
                    activity.walletResult = activity.requestWallets();
                } else if (key.equalsIgnoreCase("getBalanceData")) {
                    activity.balanceResult = activity.requestBalanceData();
                } else if (key.equalsIgnoreCase("submit")) {
                    // Returning here skips any keys after "submit" in this loop, though
                    // onPostExecute still walks all of them.
                    return activity.submitOrder();
                }
            }
        } catch (Exception e) {
            // An exception from any request becomes a fixed failure text, which is shown as a
            // toast when "submit" is among the keys.
            return "订货失败";
        }
        // Key sets without "submit" end here with null, since their replies live in activity
        // fields.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        activity.loadingDialog.hideLoading();
        try {
            for (String key : keys) {
                if (key.equalsIgnoreCase("getOldLoanWalletFlag")) {
                    activity.showLoanLayouts(activity.oldLoanFlagResult);
                } else if (key.equalsIgnoreCase("getWalletData")) {
                    activity.onBalancesLoaded(activity.walletResult);
                } else if (key.equalsIgnoreCase("getBalanceData")) {
                    activity.onNormalMoneyLoaded(activity.balanceResult);
                } else if (key.equalsIgnoreCase("submit")) {
                    // submitOrder signals success with "ok" in any letter case.
                    if (result.equalsIgnoreCase("ok")) {
                        activity.cart.removeByOrderType(activity.orderType);
                        activity.passwordEdit.setText("");
                        activity.frameGroup.navigateTo(FrameActivityGroup.class);
                        Toast.makeText(activity, "订货成功", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(activity, result, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPreExecute() {
        activity.loadingDialog.showLoading();
    }
}
