/*
 * Handles the plain submit button on the retail sale form. It gathers the selected products, fills
 * empty amount fields with "0" and calls validateForm. A RetailSaleSubmitTask with "submit" starts
 * only on an "ok" result; any other result text is toasted.
 */
package com.garbevia.phone.shopfuxiao;

import android.view.View;
import android.widget.Toast;

class RetailSaleSubmitListener implements View.OnClickListener {
    final AddCustomerRetailSaleFormActivity activity;

    RetailSaleSubmitListener(AddCustomerRetailSaleFormActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View view) {
        activity.collectSelectedProducts();
        // Filling "0" before validateForm means the validator always sees a value in both fields.
        if (activity.saleFormTwoEdit.getText().toString().length() <= 0) activity.saleFormTwoEdit.setText("0");
        if (activity.saleFormOneEdit.getText().toString().length() <= 0) activity.saleFormOneEdit.setText("0");
        String error = activity.validateForm();
        if (!error.equalsIgnoreCase("ok")) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
        } else {
            // RetailSaleSubmitTask sends "submit" to submitShopLoanSaleForm.
            new RetailSaleSubmitTask(activity).execute(new String[]{"submit"});
        }
    }
}
