/*
 * Opens the cart screen from the online shopping list: a tap sets the shared group's
 * isFromHomePage extra to "0", then navigates to CartListActivity with the list's extras plus its
 * order type.
 */
package com.garbevia.phone;

import android.os.Bundle;
import android.view.View;

class OnlineCartOpenClickListener implements View.OnClickListener {
  final ShoppingListOnlineActivity activity;

  OnlineCartOpenClickListener(ShoppingListOnlineActivity shoppingListOnlineActivity) {
    this.activity = shoppingListOnlineActivity;
  }

  @Override
  public void onClick(View v) {
    FrameActivityGroup.getInstance().putStringExtra("isFromHomePage", "0");
    Bundle extras = this.activity.getActivityExtras();
    // A new Bundle is used when the activity has no extras, so orderType can still be added.
    if (extras == null) {
      extras = new Bundle();
    }
    extras.putString("orderType", this.activity.orderType);
    FrameActivityGroup.getInstance().navigateToWithBundle(CartListActivity.class, extras);
  }
}
