/*
 * Handles the plain submit button on the intake form. It collects the products, writes 0 into
 * blank amount fields, and validates with validateForm. On "ok" it starts an IntakeSubmitTask with
 * the submit key, which calls submitShopLoanSaleForm.
 */
package com.garbevia.phone.shopfuxiao;

import android.view.View;
import android.widget.Toast;

class IntakeSubmitClickListener implements View.OnClickListener {
    final ShopFuxiaoIntakeActivity activity;

    IntakeSubmitClickListener(ShopFuxiaoIntakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.collectProducts();

        // Zero-filling happens before validation, so validateForm reads "0" instead of empty text.
        if (activity.saleFormTwoEdit.getText().toString().length() <= 0) {
            activity.saleFormTwoEdit.setText("0");
        }
        if (activity.saleFormOneEdit.getText().toString().length() <= 0) {
            activity.saleFormOneEdit.setText("0");
        }
        String error = activity.validateForm();
        if (!error.equalsIgnoreCase("ok")) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
        } else {
            IntakeSubmitTask submitTask = new IntakeSubmitTask(activity);
            submitTask.execute(new String[]{"submit"});
        }
    }
}
