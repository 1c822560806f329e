/*
 * Receives item clicks on the online product list and takes no action on them; it only holds the
 * activity it was built with.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.AdapterView;

class OnlineShoppingListItemClickListener implements AdapterView.OnItemClickListener {
  final ShoppingListOnlineActivity activity;

  OnlineShoppingListItemClickListener(ShoppingListOnlineActivity shoppingListOnlineActivity) {
    this.activity = shoppingListOnlineActivity;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
  }
}
