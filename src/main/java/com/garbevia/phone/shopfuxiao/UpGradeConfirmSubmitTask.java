/*
 * Submits the upgrade sale form, or loads balance data, in the background and applies the outcome
 * on the main thread. submitRequests stores the key list and runs the requests, and handleResult
 * hides the progress dialog and walks the same keys. A request that throws is swallowed, so the
 * submit branch then receives a null result.
 */
package com.garbevia.phone.shopfuxiao;

import android.os.AsyncTask;
import android.widget.Toast;

import com.garbevia.phone.FrameActivityGroup;
import com.garbevia.phone.ShippingAddressActivity;

class UpGradeConfirmSubmitTask extends AsyncTask {
    final AddCustomerUpGradeSaleFormConfirmActivity activity;
    String[] params;

    UpGradeConfirmSubmitTask(AddCustomerUpGradeSaleFormConfirmActivity activity) {
        this.activity = activity;
    }

    /**
     * Keys run in order. "submit" returns the server response at once, so any keys after it are
     * skipped. "getBalanceData" stores its response in balanceResponse, and the method returns
     * null.
     */
    protected String submitRequests(String... params) {
        this.params = params;
        try {
            for (String param : params) {
                if (param.equalsIgnoreCase("submit")) {
                    return activity.submitSaleForm();
                } else if (param.equalsIgnoreCase("getBalanceData")) {
                    activity.balanceResponse = activity.requestBalanceData();
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object... values) {
        return submitRequests((String[]) values);
    }

    protected void handleResult(String result) {
        activity.progressHelper.hideLoading();
        try {
            for (String param : params) {
                if (param.equalsIgnoreCase("submit")) {
                    // The constant comes first, so a null result, as after a swallowed exception,
                    // falls to the else branch and shows the failure text rather than throwing.
                    if ("ok".equalsIgnoreCase(result)) {
                        ShippingAddressActivity.clearContact();
                        // On success the contact is cleared, cart rows matching priceLevel are
                        // removed, and the frame group is shown before the toast.
                        activity.cartDao.removeByOrderType(activity.priceLevel);
                        activity.frameGroup.navigateTo(FrameActivityGroup.class);
                        Toast.makeText(activity, "报单成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, result != null ? result : "报单失败", Toast.LENGTH_SHORT).show();
                    }
                } else if (param.equalsIgnoreCase("getBalanceData")) {
                    activity.showBalance(activity.balanceResponse);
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
        // Shown on the main thread before the background work, and hidden first in handleResult.
        activity.progressHelper.showLoading();
    }
}
