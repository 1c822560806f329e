/*
 * Closes the confirmation dialog and starts the submit step that an upgrade button chose earlier.
 * pendingText shop runs submit, customer runs submitCustomerLoan and online runs submitOnline,
 * compared ignoring case. Any other value closes the dialog without submitting.
 */
package com.garbevia.phone.shopfuxiao;

import android.view.View;

import com.garbevia.phone.component.MessageDialog;

class ConfirmSubmitClickListener implements View.OnClickListener {
  final AddCustomerUpGradeSaleFormActivity activity;
  private final MessageDialog msgDialog;

  ConfirmSubmitClickListener(AddCustomerUpGradeSaleFormActivity cs, MessageDialog msgDia) {
    this.activity = cs;
    this.msgDialog = msgDia;
  }

  @Override
  public void onClick(View v) {
    msgDialog.dismiss();
    if (activity.pendingText.equalsIgnoreCase("shop"))
      new UpgradeSaleFormTask(
          activity).execute("submit");
    else if (activity.pendingText.equalsIgnoreCase("customer")) {
      (new UpgradeSaleFormTask(
          activity)).execute("submitCustomerLoan");
    } else if (activity.pendingText.equalsIgnoreCase("online")) {
      (new UpgradeSaleFormTask(
          activity)).execute("submitOnline");
    }
  }
}
