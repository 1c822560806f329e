/*
 * Starts the coupon order submission from the customer confirm screen when the activity holds a
 * positive coupon id. Otherwise it shows a long toast and sends nothing.
 */
package com.garbevia.phone.couponorder;

import android.view.View;
import android.widget.Toast;

import com.garbevia.phone.util.DeviceHelper;

/**
 * Click handler for the submit button on the customer confirm order screen.
 */
class CustomerOrderConfirmClickListener implements View.OnClickListener {

    final CustomerCouponOrderConfirmActivity activity;

    CustomerOrderConfirmClickListener(CustomerCouponOrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DeviceHelper.getInstance().hideSoftKeyboard(activity);
        if (activity.couponId > 0L) {
            // A fresh task is built on every click because an AsyncTask instance can only be
            // executed once.
            new CustomerOrderSubmitTask(activity).execute();
        } else {
            Toast.makeText(activity, "\u53c2\u6570\u9519\u8bef\uff0c\u8bf7\u9000\u56de\u9996\u9875\u91cd\u65b0\u64cd\u4f5c", Toast.LENGTH_LONG).show();
        }
    }
}
