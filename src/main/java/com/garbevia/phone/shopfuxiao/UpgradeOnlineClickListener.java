/*
 * Handles the online upgrade button like the other upgrade buttons, with one more check: the first
 * amount field must hold a positive number. On success it sets pendingText to online and runs
 * upgradeTip.
 */
package com.garbevia.phone.shopfuxiao;

import android.view.View;
import android.widget.Toast;

class UpgradeOnlineClickListener implements View.OnClickListener {
  final AddCustomerUpGradeSaleFormActivity activity;

  UpgradeOnlineClickListener(AddCustomerUpGradeSaleFormActivity cs) {
    this.activity = cs;
  }

  @Override
  public void onClick(View v) {
    activity.collectSelectedProducts();
    if (activity.saleFormTwoEdit.getText().toString().length() <= 0)
      activity.saleFormTwoEdit.setText("0");
    if (activity.saleFormOneEdit.getText().toString().length() <= 0)
      activity.saleFormOneEdit.setText("0");
    // Example: a blank field has just been set to "0", and text such as "abc" falls back to 0, so
    // both stop here with the amount prompt; only a positive number goes on to validateInput.
    double t;
    try {
      t = Double.parseDouble(activity.saleFormOneEdit.getText().toString());
    } catch (NumberFormatException e) {
      t = 0;
    }
    if (t <= 0) {
      Toast.makeText(activity, "请填写正常报单款金额",
          Toast.LENGTH_SHORT).show();
      return;
    }
    String errorMsg = activity.validateInput();
    if (!errorMsg.equalsIgnoreCase("ok")) {
      Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
      return;
    }
    activity.pendingText = "online";
    (new UpgradeSaleFormTask(activity))
        .execute("upgradeTip");
  }
}
