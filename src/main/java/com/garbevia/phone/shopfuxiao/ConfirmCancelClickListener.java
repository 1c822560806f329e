/*
 * Closes the confirmation dialog and starts no task, so the pendingText choice stored on the
 * activity is left as it was.
 */
package com.garbevia.phone.shopfuxiao;

import android.view.View;

import com.garbevia.phone.component.MessageDialog;

class ConfirmCancelClickListener implements View.OnClickListener {
  final AddCustomerUpGradeSaleFormActivity activity;
  private final MessageDialog msgDialog;

  ConfirmCancelClickListener(AddCustomerUpGradeSaleFormActivity cs, MessageDialog msgDia) {
    this.activity = cs;
    this.msgDialog = msgDia;
  }

  @Override
  public void onClick(View v) {
    msgDialog.dismiss();
  }
}
