/*
 * Runs the first-sale confirm page's server actions on a background thread and applies the results
 * on the UI thread. onPreExecute shows the activity's loading dialog. doInBackground passes the
 * action strings to executeActions, which calls the activity's request methods. onPostExecute
 * passes the reply to handleResult, which dismisses the dialog and reacts to each action in turn.
 * taskArgs and error carry state from the background step to the UI step, so handleResult only
 * works after executeActions has run on the same instance.
 */
package com.garbevia.phone.shopfuxiao;

import android.os.AsyncTask;
import android.widget.Toast;

import com.garbevia.phone.FrameActivityGroup;
import com.garbevia.phone.ShippingAddressActivity;

class FirstSaleConfirmSubmitTask extends AsyncTask {
    /**
     * Kept from the background step so handleResult walks the same actions in the same order.
     */
    String[] taskArgs;
    /**
     * Set only when an action throws; handleResult then shows its message and skips all per-action
     * handling.
     */
    Exception error;
    final AddCustomerFirstSaleFormConfirmActivity activity;

    FirstSaleConfirmSubmitTask(AddCustomerFirstSaleFormConfirmActivity activity) { this.activity = activity; }

    /**
     * The first "submit" returns the server reply at once, so actions after it are not run;
     * "getBalanceData" leaves its result in activity.balanceResponse.
     */
    protected String executeActions(String... args) {
        taskArgs = args;
        try {
            for (String op : args) {
                if (op.equalsIgnoreCase("submit")) {
                    return activity.submitOrder();
                }
                if (op.equalsIgnoreCase("getRematerialData")) {
                    // Accepted but does no work here, and handleResult has no branch for it
                    // either.
                    continue;
                }
                if (op.equalsIgnoreCase("getBalanceData")) {
                    activity.balanceResponse = activity.queryBalance();
                }
            }
        } catch (Exception e) {
            error = e;
        }
        return null;
    }

    protected void handleResult(String response) {
        activity.loadingDialog.dismissLoading();
        if (error != null) {
            // getMessage can be null, so toString supplies text for the toast instead.
            String msg = error.getMessage() != null ? error.getMessage() : error.toString();
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            for (String op : taskArgs) {
                if (op.equalsIgnoreCase("submit")) {
                    if (response.equalsIgnoreCase("ok")) {
                        ShippingAddressActivity.clearContact();
                        // On an "ok" reply the shipping contact is cleared, cart entries of this
                        // categoryId are removed, and the user is sent back to the frame group.
                        activity.cartDao.removeByOrderType(activity.categoryId);
                        // The flag is stored before navigateTo, so it is already set when the
                        // group is shown.
                        FrameActivityGroup.getInstance().putStringExtra("isFromHomePage", "1");
                        activity.frameGroup.navigateTo(FrameActivityGroup.class);
                        Toast.makeText(activity, "报单成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
                    }
                } else if (op.equalsIgnoreCase("getBalanceData")) {
                    activity.showBalance(activity.balanceResponse);
                }
            }
        } catch (Exception ignored) {}
    }

    @Override
    protected Object doInBackground(Object... params) {
        // execute is called with a String[], which Java passes as the varargs array itself, so
        // this cast holds.
        return executeActions((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        activity.loadingDialog.showLoading();
    }
}
