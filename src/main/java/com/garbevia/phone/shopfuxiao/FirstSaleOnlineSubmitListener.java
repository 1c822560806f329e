/*
 * Handles the online submit button on the first-sale form. Like the other submit buttons, it
 * collects the cart and fills blank amount fields with 0. It also requires a normal amount above
 * zero before it validates and starts a background submit with the submitOnline key.
 */
package com.garbevia.phone.shopfuxiao;

import android.view.View;
import android.widget.Toast;

class FirstSaleOnlineSubmitListener implements View.OnClickListener {
    final AddCustomerFirstSaleFormActivity activity;

    FirstSaleOnlineSubmitListener(AddCustomerFirstSaleFormActivity activity) {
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
        double normalAmount;
        // Text that does not parse, such as "abc", is treated as 0. Like a zero or negative
        // amount, it then gets the prompt below instead of an exception.
        try {
            normalAmount = Double.parseDouble(activity.normalAmountEdit.getText().toString());
        } catch (NumberFormatException e) {
            normalAmount = 0;
        }
        if (normalAmount <= 0) {
            Toast.makeText(activity, "请填写正常报单款金额", Toast.LENGTH_SHORT).show();
        } else {
            String error = activity.validateInput();
            if (!error.equalsIgnoreCase("ok")) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            } else {
                FirstSaleSubmitTask submitTask = new FirstSaleSubmitTask(activity);
                submitTask.execute(new String[]{"submitOnline"});
            }
        }
    }
}
