/*
 * Handles the customer-loan submit button on the intake form. It collects the products, fills
 * blank amount fields with 0, and validates with validateForm. It then either shows the returned
 * message or starts an IntakeSubmitTask with the submitCustomerLoan key.
 */
package com.garbevia.phone.shopfuxiao;

import android.view.View;
import android.widget.Toast;

class IntakeLoanSubmitClickListener implements View.OnClickListener {
    final ShopFuxiaoIntakeActivity activity;

    IntakeLoanSubmitClickListener(ShopFuxiaoIntakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.collectProducts();

        if (activity.saleFormTwoEdit.getText().toString().length() <= 0) {
            activity.saleFormTwoEdit.setText("0");
        }
        if (activity.saleFormOneEdit.getText().toString().length() <= 0) {
            activity.saleFormOneEdit.setText("0");
        }
        // Only "ok", in any case, counts as valid, and any other text is the message to show.
        String error = activity.validateForm();
        if (!error.equalsIgnoreCase("ok")) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
        } else {
            IntakeSubmitTask submitTask = new IntakeSubmitTask(activity);
            submitTask.execute(new String[]{"submitCustomerLoan"});
        }
    }
}
