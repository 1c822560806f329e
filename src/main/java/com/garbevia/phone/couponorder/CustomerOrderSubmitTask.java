/*
 * Submits the customer coupon order on a background thread through the activity's
 * submitCouponOrder, with the loading dialog up from start to finish.
 */
package com.garbevia.phone.couponorder;

import android.os.AsyncTask;
import android.widget.Toast;

import com.garbevia.phone.FrameActivityGroup;

/**
 * Async task for submitting the customer coupon order.
 */
class CustomerOrderSubmitTask extends AsyncTask<Void, Void, String> {

    final CustomerCouponOrderConfirmActivity activity;

    CustomerOrderSubmitTask(CustomerCouponOrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        return submitOrder(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleOrderResult(result);
    }

    @Override
    protected void onPreExecute() {
        activity.loadingDialog.showLoading();
    }

    protected String submitOrder(Void... params) {
        return activity.submitCouponOrder();
    }

    protected void handleOrderResult(String resultData) {
        activity.loadingDialog.dismissLoading();
        // A result of "ok", in any case, is success: the cart entries for orderTypeCode are
        // removed, the password field is blanked, the main frame is shown and a toast confirms.
        // Any other string is shown as the error text.
        if (resultData.equalsIgnoreCase("ok")) {
            activity.cartManager.removeByOrderType(activity.orderTypeCode);
            activity.passwordEdit.setText("");
            activity.frameGroup.navigateTo(FrameActivityGroup.class);
            Toast.makeText(activity, "\u8ba2\u8d27\u6210\u529f", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, resultData, Toast.LENGTH_SHORT).show();
        }
    }
}
