/*
 * Sends the shop coupon order from the confirm screen only when the coupon id is above zero;
 * otherwise a long toast is shown and nothing is sent.
 */
package com.garbevia.phone.couponorder;

import android.view.View;
import android.widget.Toast;

import com.garbevia.phone.util.DeviceHelper;

/**
 * Click handler for the submit button on the shop confirm order screen.
 */
class ShopOrderConfirmClickListener implements View.OnClickListener {

    final ShopCouponOrderConfirmActivity activity;

    ShopOrderConfirmClickListener(ShopCouponOrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DeviceHelper.getInstance().hideSoftKeyboard(activity);
        if (activity.couponId > 0L) {
            // A new task is made per click, since an AsyncTask can run just once.
            new ShopOrderSubmitTask(activity).execute();
        } else {
            Toast.makeText(activity, "参数错误，请退回首页重新操作", Toast.LENGTH_LONG).show();
        }
    }
}
