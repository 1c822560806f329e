/*
 * Submits the order on tap: the soft keyboard is hidden, then a new OrderSubmitTask runs with the
 * single command "submit".
 */
package com.garbevia.phone;

import android.view.View;

import com.garbevia.phone.util.DeviceHelper;

class ShoppingConfirmClickListener implements View.OnClickListener {
  final ShoppingConfirmActivity activity;

  ShoppingConfirmClickListener(ShoppingConfirmActivity shoppingConfirmActivity) {
    this.activity = shoppingConfirmActivity;
  }

  @Override
  public void onClick(View v) {
    DeviceHelper.getInstance().hideSoftKeyboard(this.activity);
    // A fresh task is made per tap, as an AsyncTask instance executes only once.
    OrderSubmitTask task = new OrderSubmitTask(this.activity);
    String[] commands = new String[1];
    commands[0] = "submit";
    task.execute(commands);
  }
}
