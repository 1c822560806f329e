/*
 * Submits the order on a confirm click: it hides the soft keyboard, then runs a new
 * DHKSubmitOrderTask, which calls the host's submitOrder off the UI thread.
 */
package com.garbevia.phone.shoporder;

import android.view.View;

import com.garbevia.phone.util.DeviceHelper;

/**
 * Handles confirm button click - submits the order.
 */
class DHKConfirmClickListener implements View.OnClickListener {

    final DHKShopOrderConfirmActivity activity;

    DHKConfirmClickListener(DHKShopOrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DeviceHelper.getInstance().hideSoftKeyboard(activity);
        // A new task for each click, since an AsyncTask executes only once; each click starts its
        // own submission.
        DHKSubmitOrderTask submitTask = new DHKSubmitOrderTask(activity);
        submitTask.execute();
    }
}
