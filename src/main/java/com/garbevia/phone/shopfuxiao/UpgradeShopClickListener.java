/*
 * Handles the shop-loan upgrade button the same way as the customer one: products are collected,
 * blank amounts become 0 and validateInput must return ok. pendingText is set to shop, which later
 * selects submit, and then upgradeTip runs.
 */
package com.garbevia.phone.shopfuxiao;

import android.view.View;
import android.widget.Toast;

class UpgradeShopClickListener implements View.OnClickListener {
  final AddCustomerUpGradeSaleFormActivity activity;

  UpgradeShopClickListener(AddCustomerUpGradeSaleFormActivity cs) {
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
    activity.pendingText = "shop";
    new UpgradeSaleFormTask(activity)
        .execute("upgradeTip");
  }
}
