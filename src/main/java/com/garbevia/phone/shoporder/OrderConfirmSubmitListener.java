package com.garbevia.phone.shoporder;

import android.view.View;
import android.view.View.OnClickListener;

import com.garbevia.phone.util.DeviceHelper;

/**
 * Submits the order in the background; the single "submit" key makes the task call
 * submitOrder and handle its reply.
 */
class OrderConfirmSubmitListener implements OnClickListener {
    final ShopOrderConfirmActivity activity;

    OrderConfirmSubmitListener(ShopOrderConfirmActivity activityRef) {
        activity = activityRef;
    }

    @Override
    public void onClick(View view) {
        DeviceHelper.getInstance().hideSoftKeyboard(activity);
        String[] requests = {"submit"};
        OrderConfirmSubmitTask task = new OrderConfirmSubmitTask(activity);
        task.execute(requests);
    }
}
