/*
 * Submits the order in the background and reports the reply on the UI thread, with loadingHelper's
 * indicator shown for the whole run. A reply of "ok" in any letter case clears the cart entries
 * for the order type, empties pwd2Input, returns to the frame group and shows a success toast. Any
 * other reply is shown as a toast as it is.
 */
package com.garbevia.phone.shoporder;

import android.os.AsyncTask;
import android.widget.Toast;

import com.garbevia.phone.FrameActivityGroup;

class ZZHOrderConfirmSubmitTask extends AsyncTask<Void, Integer, String> {
    final ZZHShopOrderConfirmActivity activity;

    ZZHOrderConfirmSubmitTask(ZZHShopOrderConfirmActivity activityRef) {
        activity = activityRef;
    }

    @Override
    protected String doInBackground(Void... params) {
        return activity.submitOrder();
    }

    @Override
    protected void onPostExecute(String result) {
        activity.loadingHelper.hideLoading();
        if (result.equalsIgnoreCase("ok")) {
            activity.cartDao.removeByOrderType(activity.orderType);
            activity.pwd2Input.setText("");
            activity.frameGroup.navigateTo(FrameActivityGroup.class);
            Toast.makeText(activity, "订货成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPreExecute() {
        activity.loadingHelper.showLoading();
    }
}
