/*
 * Handles the customer-loan submit button on the first-sale form. It gathers the cart and fills
 * blank amount fields with 0. It then validates and either shows the validation message or starts
 * a background submit with the submitCustomerLoan key.
 */
package com.garbevia.phone.shopfuxiao;

import android.view.View;
import android.widget.Toast;

class FirstSaleLoanSubmitListener implements View.OnClickListener {
    final AddCustomerFirstSaleFormActivity activity;

    FirstSaleLoanSubmitListener(AddCustomerFirstSaleFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.collectCartItems();
        if (activity.turnOverEdit.getText().toString().length() <= 0) {
            activity.turnOverEdit.setText("0");
        }
        if (activity.normalAmountEdit.getText().toString().length() <= 0) {
            activity.normalAmountEdit.setText("0");
        }
        // validateInput signals success only by returning "ok" in any case, and any other string
        // is shown to the user as the error.
        String error = activity.validateInput();
        if (!error.equalsIgnoreCase("ok")) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
        } else {
            FirstSaleSubmitTask submitTask = new FirstSaleSubmitTask(activity);
            submitTask.execute(new String[]{"submitCustomerLoan"});
        }
    }
}
