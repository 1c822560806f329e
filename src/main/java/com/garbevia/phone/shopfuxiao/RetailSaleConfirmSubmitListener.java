/*
 * Handles the retail confirm page's submit button: hides the soft keyboard, then runs the "submit"
 * action in a RetailSaleConfirmSubmitTask.
 */
package com.garbevia.phone.shopfuxiao;

import android.view.View;

import com.garbevia.phone.util.DeviceHelper;

class RetailSaleConfirmSubmitListener implements View.OnClickListener {
    final AddCustomerRetailSaleFormConfirmActivity activity;

    RetailSaleConfirmSubmitListener(AddCustomerRetailSaleFormConfirmActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View view) { DeviceHelper.getInstance().hideSoftKeyboard(activity); new RetailSaleConfirmSubmitTask(activity).execute(new String[]{"submit"}); }
}
