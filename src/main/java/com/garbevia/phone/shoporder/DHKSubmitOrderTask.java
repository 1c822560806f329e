/*
 * Runs the host's order submission off the UI thread with the loading indicator shown. A result of
 * "ok" (any letter case) clears the cart entries for the host's shopId, empties the password
 * field, returns to the frame group and shows a success toast; any other text is shown as a toast.
 */
package com.garbevia.phone.shoporder;

import android.os.AsyncTask;
import android.widget.Toast;

import com.garbevia.phone.FrameActivityGroup;

/**
 * AsyncTask for submitting the order.
 */
class DHKSubmitOrderTask extends AsyncTask<Void, Integer, String> {

    final DHKShopOrderConfirmActivity activity;

    DHKSubmitOrderTask(DHKShopOrderConfirmActivity activity) {
        this.activity = activity;
    }

    protected String submitOrder(Void... params) {
        return activity.submitOrder();
    }

    protected void handleResult(String result) {
        activity.loadingHelper.hideLoading();
        if (result.equalsIgnoreCase("ok")) {
            // Entries are removed through removeByOrderType using the host's shopId as the key.
            activity.cartService.removeByOrderType(activity.shopId);
            // The password field is cleared only on success; after a failure it keeps its text.
            activity.pwdInput.setText("");
            activity.frameGroup.navigateTo(FrameActivityGroup.class);
            Toast.makeText(activity, "订货成功", Toast.LENGTH_SHORT).show();
        } else {
            // A non-ok result is shown unchanged, so the result string also serves as the error
            // message.
            Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPreExecute() {
        activity.loadingHelper.showLoading();
    }

    @Override
    protected String doInBackground(Void... params) {
        return submitOrder(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }
}
