/*
 * On click, hides the soft keyboard and then runs a new submit task for the ZZH confirmation
 * activity, with no parameters.
 */
package com.garbevia.phone.shoporder;

import android.view.View;
import android.view.View.OnClickListener;

import com.garbevia.phone.util.DeviceHelper;

class ZZHOrderConfirmSubmitListener implements OnClickListener {
    final ZZHShopOrderConfirmActivity activity;

    ZZHOrderConfirmSubmitListener(ZZHShopOrderConfirmActivity activityRef) {
        activity = activityRef;
    }

    @Override
    public void onClick(View view) {
        DeviceHelper.getInstance().hideSoftKeyboard(activity);
        // A new task on each click, because an AsyncTask instance can run only once.
        ZZHOrderConfirmSubmitTask task = new ZZHOrderConfirmSubmitTask(activity);
        task.execute();
    }
}
