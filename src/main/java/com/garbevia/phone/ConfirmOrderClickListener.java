/*
 * Submits the order when the confirm button is clicked. It hides the soft keyboard first, then
 * starts a SubmitOrderTask that runs the request off the UI thread.
 */
package com.garbevia.phone;

import android.view.View;
import com.garbevia.phone.util.DeviceHelper;

final class ConfirmOrderClickListener implements View.OnClickListener {
    ConfirmOrderClickListener(DHKCustomerOrderConfirmActivity orderConfirmActivity) {
        activity = orderConfirmActivity;
    }

    public void onClick(View view) {
        DeviceHelper.getInstance().hideSoftKeyboard(activity);
        // A new task is made on each click because an AsyncTask runs only once.
        new SubmitOrderTask(activity).execute(new Void[0]);
    }

    final DHKCustomerOrderConfirmActivity activity;
}
