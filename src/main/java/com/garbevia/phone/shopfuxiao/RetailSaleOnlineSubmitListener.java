/*
 * Handles the online-payment submit on the retail sale form. It gathers the selected products and
 * fills empty amount fields with "0". It then requires saleFormOneEdit to hold a positive amount
 * before it calls validateForm. A RetailSaleSubmitTask with "submitOnline" starts only when
 * validateForm returns "ok".
 */
package com.garbevia.phone.shopfuxiao;

import android.view.View;
import android.widget.Toast;

class RetailSaleOnlineSubmitListener implements View.OnClickListener {
    final AddCustomerRetailSaleFormActivity activity;

    RetailSaleOnlineSubmitListener(AddCustomerRetailSaleFormActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View view) {
        activity.collectSelectedProducts();
        if (activity.saleFormTwoEdit.getText().toString().length() <= 0) activity.saleFormTwoEdit.setText("0");
        if (activity.saleFormOneEdit.getText().toString().length() <= 0) activity.saleFormOneEdit.setText("0");
        // Parsing comes after the zero fill, so an empty field becomes "0" and then 0.0, which the
        // check below rejects.
        double amount = Double.parseDouble(activity.saleFormOneEdit.getText().toString());
        // Example: "0" or "-5" shows the amount prompt and returns, so validateForm and the task
        // are skipped.
        if (amount <= 0) {
            Toast.makeText(activity, "请填写正常报单款金额", Toast.LENGTH_SHORT).show();
            return;
        }
        String error = activity.validateForm();
        if (!error.equalsIgnoreCase("ok")) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
        } else {
            new RetailSaleSubmitTask(activity).execute(new String[]{"submitOnline"});
        }
    }
}
