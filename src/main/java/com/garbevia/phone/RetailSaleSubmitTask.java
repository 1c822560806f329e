/*
 * Runs named requests for the retail sale confirm screen in the background and reacts to each one
 * on the UI thread. "submit" sends the online order and returns its reply; "getBalanceData" stores
 * the queried balance in the activity's pendingData. A loading dialog stays up for the whole run.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.widget.Toast;

class RetailSaleSubmitTask extends AsyncTask {
     final RetailSaleFormConfirmActivity activity;

    /**
     * The command array is saved here so that handleResult, on the UI thread, walks the same
     * commands that ran in the background.
     */
    String[] params;

    /**
     * Set only when a request throws, and read only by the getBalanceData branch of handleResult.
     */
    private Exception error;

     RetailSaleSubmitTask(RetailSaleFormConfirmActivity retailSaleFormConfirmActivity) {
         super();
         activity = retailSaleFormConfirmActivity;
    }

     @Override
	protected Object doInBackground(final Object... params) {
        return processRequests((String[]) params);
    }

     protected String processRequests(final String... requests) {
        params = requests;

        try {
            for (String request : requests) {
                // "submit" returns at once and skips any later commands. For example,
                // {"getBalanceData","submit"} queries the balance and then submits, while
                // {"submit","getBalanceData"} never queries.
                if (request.equalsIgnoreCase("submit")) {
                    return activity.submitOnlineOrder();
                }
                if (request.equalsIgnoreCase("getBalanceData")) {
                    activity.pendingData = activity.queryBalance();
                }
            }
        } catch (Exception _ex) {
            error = _ex;
        }
        // Null when no "submit" was given or when a request threw.
        return null;
    }

     @Override
	protected void onPostExecute(final Object result) {
        handleResult((String) result);
    }

     protected void handleResult(final String result) {
        activity.loadingDialog.hideLoading();
        try {
            for (String request : params) {
                if (request.equalsIgnoreCase("submit")) {
                    // A null result means the background pass failed.
                    if (result == null) {
                        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT)
                             .show();
                        continue;
                    }
                    // Matching ignores case. Success clears the stored contact, removes the cart
                    // rows for this goods type, returns to FrameActivityGroup and shows a success
                    // toast; any other reply becomes the toast text.
                    if (result.equalsIgnoreCase("ok")) {
                        ShippingAddressActivity.clearContact();
                        activity.cartDao.removeByOrderType(
                                                 activity.goodsType);
                        activity.frameGroup
                                 .navigateTo(FrameActivityGroup.class);
                        Toast.makeText(activity, "报单成功", Toast.LENGTH_SHORT)
                             .show();
                        continue;
                    }
                    Toast.makeText(activity, result, Toast.LENGTH_SHORT)
                         .show();
                    continue;
                }
                if (request.equalsIgnoreCase("getBalanceData")) {
                    if (error != null) {
                        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT)
                             .show();
                        continue;
                    }
                    // Shows whatever the background step left in pendingData.
                    activity.showBalance(activity.pendingData);
                }
            }
        } catch (Exception _ex) {
        }
    }

     @Override
	protected void onPreExecute() {
        activity.loadingDialog.showLoading();
    }
}
