/*
 * Calls the host's submitOrder in the background while the loading dialog is shown. When the
 * result is "ok" in any case, it removes the cart entries for the host's order type, clears the
 * second password field, navigates back to the frame group and shows a success toast; otherwise it
 * toasts the result text.
 */
package com.garbevia.phone.shoporder;

import android.os.AsyncTask;
import android.widget.Toast;

import com.garbevia.phone.FrameActivityGroup;

/**
 * AsyncTask for submitting the order.
 */
class FXPSubmitOrderTask extends AsyncTask<Void, Integer, String> {

    final FXPShopOrderConfirmActivity activity;

    FXPSubmitOrderTask(FXPShopOrderConfirmActivity activity) {
        this.activity = activity;
    }

    protected String submitOrder(Void... params) {
        return activity.submitOrder();
    }

    protected void handleResult(String result) {
        activity.loadingDialog.hideLoading();
        if (result.equalsIgnoreCase("ok")) {
            // Only the entries of this order type are removed; carts of other order types stay.
            activity.cartManager.removeByOrderType(activity.orderType);
            // Cleared only after a successful order; on failure the field keeps its text.
            activity.pwd2Input.setText("");
            activity.frameGroup.navigateTo(FrameActivityGroup.class);
            Toast.makeText(activity, "订货成功", Toast.LENGTH_SHORT).show();
        } else {
            // Any result other than "ok" is shown unchanged, so it carries the error message.
            Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPreExecute() {
        activity.loadingDialog.showLoading();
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
