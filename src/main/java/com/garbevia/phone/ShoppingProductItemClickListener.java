/*
 * Receives item clicks on the shopping product list and takes no action on them; it only holds its
 * activity.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.AdapterView;

class ShoppingProductItemClickListener implements AdapterView.OnItemClickListener {
  final ShoppingListActivity activity;

  ShoppingProductItemClickListener(ShoppingListActivity shoppingListActivity) {
    this.activity = shoppingListActivity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
  }
}
