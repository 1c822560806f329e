/*
 * Submits the order on a confirm click by hiding the soft keyboard and running a new
 * FXPSubmitOrderTask, which calls the host's submitOrder off the UI thread.
 */
package com.garbevia.phone.shoporder;

import android.view.View;

import com.garbevia.phone.util.DeviceHelper;

/**
 * Handles confirm button click - submits the order.
 */
class FXPConfirmClickListener implements View.OnClickListener {

    final FXPShopOrderConfirmActivity activity;

    FXPConfirmClickListener(FXPShopOrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DeviceHelper.getInstance().hideSoftKeyboard(activity);
        // A new task on each click, because an AsyncTask can execute only once; repeated clicks
        // start separate submissions.
        FXPSubmitOrderTask submitTask = new FXPSubmitOrderTask(activity);
        submitTask.execute();
    }
}
