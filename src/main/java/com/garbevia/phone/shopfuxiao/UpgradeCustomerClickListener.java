/*
 * Handles the customer-loan upgrade button. It collects the chosen products, fills blank amount
 * fields with 0 and stops with a toast unless validateInput returns ok. It then sets pendingText
 * to customer, which ConfirmSubmitClickListener maps to submitCustomerLoan, and runs upgradeTip.
 */
package com.garbevia.phone.shopfuxiao;

import android.view.View;
import android.widget.Toast;

class UpgradeCustomerClickListener implements View.OnClickListener {
  final AddCustomerUpGradeSaleFormActivity activity;

  UpgradeCustomerClickListener(AddCustomerUpGradeSaleFormActivity cs) {
    this.activity = cs;
  }

  @Override
  public void onClick(View v) {
    activity.collectSelectedProducts();
    if (activity.saleFormTwoEdit.getText().toString().length() <= 0)
      activity.saleFormTwoEdit.setText("0");
    if (activity.saleFormOneEdit.getText().toString().length() <= 0)
      activity.saleFormOneEdit.setText("0");

    String errorMsg = activity.validateInput();
    if (!errorMsg.equalsIgnoreCase("ok")) {
      Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
      return;
    }
    activity.pendingText = "customer";
    (new UpgradeSaleFormTask(
        activity)).execute("upgradeTip");
  }
}
