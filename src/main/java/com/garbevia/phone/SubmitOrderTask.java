/*
 * Submits the order on a background thread while a loader is shown. When the response equals "ok",
 * ignoring case, it removes the cart items for branchId, clears the second password field,
 * navigates to the frame group, and shows a success toast. Any other response is shown as a toast.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.widget.Toast;

final class SubmitOrderTask extends AsyncTask {
    SubmitOrderTask(DHKCustomerOrderConfirmActivity orderConfirmActivity) {
        activity = orderConfirmActivity;
    }

    protected String submitOrder(Void params[]) {
        return activity.submitOrder();
    }

    protected void handleResult(String responseJson) {
        activity.loader.dismissLoading();
        if(responseJson.equalsIgnoreCase("ok")) {
            // Cart items are grouped by order type, and branchId serves as that order type here.
            activity.cart.removeByOrderType(activity.branchId);
            activity.pwd2Input.setText("");
            activity.frameGroup.navigateTo(FrameActivityGroup.class);
            Toast.makeText(activity, "订货成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, responseJson, Toast.LENGTH_SHORT).show();
        }
    }

    protected Object doInBackground(Object params[]) {
        return submitOrder((Void[])params);
    }

    protected void onPostExecute(Object result) {
        handleResult((String)result);
    }

    protected void onPreExecute() {
        activity.loader.showLoading();
    }

    final DHKCustomerOrderConfirmActivity activity;
}
