/*
 * Handles the submit button on the first-sale confirm page: hides the soft keyboard, then runs the
 * "submit" action in a new FirstSaleConfirmSubmitTask.
 */
package com.garbevia.phone.shopfuxiao;

import android.view.View;

import com.garbevia.phone.util.DeviceHelper;

class SubmitFirstSaleConfirmListener implements View.OnClickListener {
    final AddCustomerFirstSaleFormConfirmActivity activity;

    SubmitFirstSaleConfirmListener(AddCustomerFirstSaleFormConfirmActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View view) { DeviceHelper.getInstance().hideSoftKeyboard(activity); new FirstSaleConfirmSubmitTask(activity).execute(new String[]{"submit"}); }
}
