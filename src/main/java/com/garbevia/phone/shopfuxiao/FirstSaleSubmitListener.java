/*
 * Handles the plain submit button on the first-sale form. It gathers the cart, replaces blank
 * turnover and normal amount fields with 0, and validates. On success it starts a background
 * submit with the submit key, which calls submitShopLoanSaleForm.
 */
package com.garbevia.phone.shopfuxiao;

import android.view.View;
import android.widget.Toast;

class FirstSaleSubmitListener implements View.OnClickListener {
    final AddCustomerFirstSaleFormActivity activity;

    FirstSaleSubmitListener(AddCustomerFirstSaleFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.collectCartItems();
        // Blank fields become "0" before validation, so validateInput reads a number rather than
        // empty text.
        if (activity.turnOverEdit.getText().toString().length() <= 0) {
            activity.turnOverEdit.setText("0");
        }
        if (activity.normalAmountEdit.getText().toString().length() <= 0) {
            activity.normalAmountEdit.setText("0");
        }
        String error = activity.validateInput();
        if (!error.equalsIgnoreCase("ok")) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
        } else {
            FirstSaleSubmitTask submitTask = new FirstSaleSubmitTask(activity);
            submitTask.execute(new String[]{"submit"});
        }
    }
}
