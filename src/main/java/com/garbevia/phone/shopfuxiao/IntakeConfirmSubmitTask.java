/*
 * Sends the repeat sale form from the intake confirm screen, or loads balance data, in the
 * background and applies the outcome on the main thread. submitRequests stores the key list and
 * runs the requests. handleResult then hides the progress dialog and walks the same keys to
 * finish.
 */
package com.garbevia.phone.shopfuxiao;

import android.os.AsyncTask;
import android.widget.Toast;

import com.garbevia.phone.FrameActivityGroup;
import com.garbevia.phone.ShippingAddressActivity;

class IntakeConfirmSubmitTask extends AsyncTask {
    final ShopFuxiaoIntakeConfirmActivity activity;
    String[] params;
    /**
     * Set when any request throws. handleResult then shows a generic network message and skips all
     * key handling.
     */
    private boolean failed;

    IntakeConfirmSubmitTask(ShopFuxiaoIntakeConfirmActivity activity) {
        this.activity = activity;
    }

    /**
     * Keys run in order. "submit" returns the server response at once, so keys after it are
     * skipped. "getBalanceData" keeps its response in balanceResponse.
     */
    protected String submitRequests(String... params) {
        this.params = params;
        try {
            for (String param : params) {
                if (param.equalsIgnoreCase("submit")) {
                    return activity.submitRepeatSaleForm();
                } else if (param.equalsIgnoreCase("getBalanceData")) {
                    activity.balanceResponse = activity.getBalanceData();
                }
            }
        } catch (Exception e) {
            failed = true;
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object... values) {
        return submitRequests((String[]) values);
    }

    protected void handleResult(String result) {

        activity.progressDialog.hideLoading();
        if (failed) {
            Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            for (String param : params) {
                if (param.equalsIgnoreCase("submit")) {
                    // On "ok" the stored contact is cleared, cart rows for this order type are
                    // removed, and the frame group is shown before the success toast. Any other
                    // reply is shown as it is.
                    if (result.equalsIgnoreCase("ok")) {
                        ShippingAddressActivity.clearContact();
                        activity.cartDao.removeByOrderType(activity.orderType);
                        activity.frameGroup.navigateTo(FrameActivityGroup.class);
                        Toast.makeText(activity, "报单成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                    }
                } else if (param.equalsIgnoreCase("getBalanceData")) {
                    activity.showBalanceData(activity.balanceResponse);
                }
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        // Shown on the main thread before the background work starts, and hidden first in
        // handleResult.
        activity.progressDialog.showLoading();
    }
}
