/*
 * Runs order-confirmation work off the UI thread for the confirm screen. runCommands fetches the
 * loan flag, wallet and balance data into activity fields, or submits the order. handleResult then
 * shows each fetched value or reports the submit outcome. Fetched data travels through those
 * fields, and only a submit's reply is returned, so handleResult reads both.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.widget.Toast;

class OrderSubmitTask extends AsyncTask<String,Void,String> {
  final ShoppingConfirmActivity activity;
  /**
   * Kept from runCommands so handleResult works through the same commands in the same order.
   */
  String[] commands;

  OrderSubmitTask(ShoppingConfirmActivity shoppingConfirmActivity) {
    this.activity = shoppingConfirmActivity;
  }

  protected String runCommands(String... args) {
    this.commands = args;
    try {
      int i = args.length;
      for (int j = 0; j < i; ++j) {
        String cmd = args[j];
        if (cmd.equalsIgnoreCase("getOldLoanWalletFlag")) {
          this.activity.oldLoanWalletFlag = this.activity.requestOldLoanWalletFlag();
          continue;
        }
        if (cmd.equalsIgnoreCase("getWalletData")) {
          this.activity.walletData = this.activity.requestWallets();
          continue;
        }
        if (cmd.equalsIgnoreCase("submit")) {
          // Returns at once, so commands after submit are not run; an exception in any command
          // also yields null.
          return this.activity.submitOrder();
        }
        if (cmd.equalsIgnoreCase("getBalanceData")) {
          this.activity.balanceData = this.activity.requestBalanceData();
          continue;
        }
      }
    } catch (Exception e) {
      return null;
    }
    return null;
  }

  protected void handleResult(String result) {
    this.activity.loadingDialog.hideLoading();
    try {
      int arrLen = this.commands.length;
      for (int i = 0; i < arrLen; ++i) {
        String cmd = this.commands[i];
        if (cmd.equalsIgnoreCase("getOldLoanWalletFlag")) {
          this.activity.showLoanSections(this.activity.oldLoanWalletFlag);
          continue;
        }
        if (cmd.equalsIgnoreCase("getWalletData")) {
          this.activity.showBalances(this.activity.walletData);
          continue;
        }
        if (cmd.equalsIgnoreCase("getBalanceData")) {
          this.activity.showMoneyDetails(this.activity.balanceData);
          continue;
        }
        if (!cmd.equalsIgnoreCase("submit")) {
          continue;
        }
        // A null result here, from an exception or an empty reply, shows the order-failed toast.
        if (result == null) {
          Toast.makeText(this.activity, "订货失败", Toast.LENGTH_SHORT).show();
          continue;
        }
        // On "ok", matched in any case, the contact, the cart goods of the default distribution
        // type and the password field are cleared before navigating back; any other text is shown
        // as the message.
        if (result.equalsIgnoreCase("ok")) {
          ShippingAddressActivity.clearContact();
          this.activity.goodsRepository.removeByOrderType(this.activity.defaultDistribution);
          this.activity.pwdEdit.setText("");
          this.activity.frameGroup.navigateTo(FrameActivityGroup.class);
          Toast.makeText(this.activity, "订货成功", Toast.LENGTH_SHORT).show();
          continue;
        }
        Toast.makeText(this.activity, result, Toast.LENGTH_SHORT).show();
      }
    } catch (Exception e) {
    }
  }

  @Override
  protected void onPreExecute() {
    this.activity.loadingDialog.showLoading();
  }

  @Override
  protected String doInBackground(String... params) {
    return this.runCommands(params);
  }

  @Override
  protected void onPostExecute(String result) {
    this.handleResult(result);
  }
}
