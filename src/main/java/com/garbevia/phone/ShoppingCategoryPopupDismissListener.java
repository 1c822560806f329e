/*
 * Sets the shopping list's popupOpen flag to false whenever the category popup closes, so the next
 * filter tap reopens it.
 */
package com.garbevia.phone;

import android.widget.PopupWindow;

class ShoppingCategoryPopupDismissListener implements PopupWindow.OnDismissListener {
  final ShoppingListActivity activity;

  ShoppingCategoryPopupDismissListener(ShoppingListActivity shoppingListActivity) {
    this.activity = shoppingListActivity;
  }

  @Override
  public void onDismiss() {
    this.activity.popupOpen = false;
  }
}
