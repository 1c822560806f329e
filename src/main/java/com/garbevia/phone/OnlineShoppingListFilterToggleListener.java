/*
 * Opens or closes the online list's category popup on a filter tap; the activity's popupOpen flag
 * decides which state the next tap moves to.
 */
package com.garbevia.phone;

import android.view.View;

class OnlineShoppingListFilterToggleListener implements View.OnClickListener {
  final ShoppingListOnlineActivity activity;

  OnlineShoppingListFilterToggleListener(ShoppingListOnlineActivity shoppingListOnlineActivity) {
    this.activity = shoppingListOnlineActivity;
  }

  @Override
  public void onClick(View anchor) {
    // Each tap flips popupOpen, then shows or dismisses the category popup.
    this.activity.popupOpen = (!this.activity.popupOpen);
    if (this.activity.popupOpen) {
      this.activity.showCategoryPopup(anchor);
      return;
    }
    // The popup field may still be null here, so dismiss is guarded.
    if (this.activity.categoryPopup != null) {
      this.activity.categoryPopup.dismiss();
    }
  }
}
