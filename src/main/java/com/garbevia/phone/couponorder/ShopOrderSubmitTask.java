package com.garbevia.phone.couponorder;

import android.os.AsyncTask;
import android.widget.Toast;

import com.garbevia.phone.FrameActivityGroup;

/**
 * Async task for submitting the shop coupon order.
 */
class ShopOrderSubmitTask extends AsyncTask<Void, Void, String> {

    final ShopCouponOrderConfirmActivity activity;

    ShopOrderSubmitTask(ShopCouponOrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        return submitOrder(params);
    }

    @Override
    protected void onPostExecute(String result) {
        this.handleOrderResult(result);
    }

    @Override
    protected void onPreExecute() {
        activity.loadingHelper.showLoading();
    }

    /**
     * Runs on the background thread. The returned string goes to handleOrderResult.
     */
    protected String submitOrder(Void... params) {
        return activity.submitCouponOrder();
    }

    protected void handleOrderResult(String resultData) {
        activity.loadingHelper.dismissLoading();

        // "ok" in any case means success: clear the cart for orderTypeCode, blank the password, go
        // to the main frame, then confirm. Any other text is shown as the error.
        if (resultData.equalsIgnoreCase("ok")) {
            activity.cartDao.removeByOrderType(activity.orderTypeCode);
            activity.passwordEdit.setText("");
            activity.frameGroup.navigateTo(FrameActivityGroup.class);
            Toast.makeText(activity, "订货成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, resultData, Toast.LENGTH_SHORT).show();
        }
    }
}
