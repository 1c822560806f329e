/*
 * Handles the customer-loan submit button on the retail sale form. It gathers the selected
 * products, fills empty amount fields with "0" and calls validateForm. Only when validateForm
 * returns "ok" does it start a RetailSaleSubmitTask with "submitCustomerLoan"; otherwise the
 * returned text is toasted.
 */
package com.garbevia.phone.shopfuxiao;

import android.view.View;
import android.widget.Toast;

class RetailSaleLoanSubmitListener implements View.OnClickListener {
    final AddCustomerRetailSaleFormActivity activity;

    RetailSaleLoanSubmitListener(AddCustomerRetailSaleFormActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View view) {
        activity.collectSelectedProducts();
        // Empty fields are set to "0" before validateForm, so it reads "0" and never an empty
        // string.
        if (activity.saleFormTwoEdit.getText().toString().length() <= 0) activity.saleFormTwoEdit.setText("0");
        if (activity.saleFormOneEdit.getText().toString().length() <= 0) activity.saleFormOneEdit.setText("0");
        String error = activity.validateForm();
        if (!error.equalsIgnoreCase("ok")) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
        } else {
            new RetailSaleSubmitTask(activity).execute(new String[]{"submitCustomerLoan"});
        }
    }
}
