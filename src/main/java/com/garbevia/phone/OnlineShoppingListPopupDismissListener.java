/*
 * Sets the online list's popupOpen flag to false once the category popup closes, so the next
 * filter tap opens it again.
 */
package com.garbevia.phone;

import android.widget.PopupWindow;

class OnlineShoppingListPopupDismissListener implements PopupWindow.OnDismissListener {
  final ShoppingListOnlineActivity activity;

  OnlineShoppingListPopupDismissListener(ShoppingListOnlineActivity shoppingListOnlineActivity) {
    this.activity = shoppingListOnlineActivity;
  }

  @Override
  public void onDismiss() {
    this.activity.popupOpen = false;
  }
}
