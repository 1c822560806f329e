package com.garbevia.phone;

import android.view.View;

class ShoppingListFilterToggleListener implements View.OnClickListener {
  final ShoppingListActivity activity;

  ShoppingListFilterToggleListener(ShoppingListActivity shoppingListActivity) {
    this.activity = shoppingListActivity;
  }

  @Override
  public void onClick(View anchor) {
    // hasMore tracks whether the category popup is open. Each tap flips it, then shows or
    // dismisses the popup.
    this.activity.hasMore = (!this.activity.hasMore);
    if (this.activity.hasMore) {
      this.activity.showCategoryPopup(anchor);
      return;
    }
    if (this.activity.categoryPopup != null) {
      this.activity.categoryPopup.dismiss();
    }
  }
}
