/*
 * Runs the retail confirm page's submit and balance requests off the UI thread and applies their
 * results on it. onPreExecute shows the loading dialog, executeActions calls the activity's
 * request methods, and handleResult dismisses the dialog and handles each action in the same
 * order. taskArgs carries the action list between the two steps. Exceptions are swallowed here,
 * and no error is recorded, so a failed request reaches handleResult only as a null reply.
 */
package com.garbevia.phone.shopfuxiao;

import android.os.AsyncTask;
import android.widget.Toast;

import com.garbevia.phone.FrameActivityGroup;
import com.garbevia.phone.ShippingAddressActivity;

/**
 * "submit" returns the server reply; "getBalanceData" fills activity.balanceResponse, which is
 * later shown through showPriceSummary.
 */
class RetailSaleConfirmSubmitTask extends AsyncTask {
    /**
     * Set in the background step and read again in handleResult.
     */
    String[] taskArgs;
    final AddCustomerRetailSaleFormConfirmActivity activity;

    RetailSaleConfirmSubmitTask(AddCustomerRetailSaleFormConfirmActivity activity) { this.activity = activity; }

    protected String executeActions(String... args) {
        taskArgs = args;
        try {
            for (String op : args) {
                // The first "submit" returns at once, so a "getBalanceData" listed after it is
                // never requested.
                if (op.equalsIgnoreCase("submit")) {
                    return activity.submitSaleForm();
                }
                if (op.equalsIgnoreCase("getBalanceData")) {
                    activity.balanceResponse = activity.requestBalanceData();
                }
            }
        } catch (Exception ignored) {}
        return null;
    }

    protected void handleResult(String response) {
        activity.loadingDialog.dismissLoading();
        try {
            for (String op : taskArgs) {
                if (op.equalsIgnoreCase("submit")) {
                    // The constant comes first, so a null reply falls to the else branch rather
                    // than throwing.
                    if ("ok".equalsIgnoreCase(response)) {
                        ShippingAddressActivity.clearContact();
                        // On success, cart entries of goodsTypeCode are removed before navigating;
                        // no isFromHomePage extra is set here.
                        activity.cart.removeByOrderType(activity.goodsTypeCode);
                        activity.frameGroup.navigateTo(FrameActivityGroup.class);
                        Toast.makeText(activity, "报单成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // Example: a null reply after a thrown submit toasts "报单失败"; any other
                        // reply text is shown as it is.
                        Toast.makeText(activity, response != null ? response : "报单失败", Toast.LENGTH_SHORT).show();
                    }
                } else if (op.equalsIgnoreCase("getBalanceData")) {
                    activity.showPriceSummary(activity.balanceResponse);
                }
            }
        } catch (Exception ignored) {}
    }

    @Override
    protected Object doInBackground(Object... params) { return executeActions((String[]) params); }

    @Override
    protected void onPostExecute(Object result) { handleResult((String) result); }

    @Override
    protected void onPreExecute() { activity.loadingDialog.showLoading(); }
}
