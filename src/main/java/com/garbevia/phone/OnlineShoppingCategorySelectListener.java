/*
 * Applies a category picked in the online list's popup: paging is reset, a fresh load of that
 * category's products starts, and the popup closes with the chosen name shown.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class OnlineShoppingCategorySelectListener implements AdapterView.OnItemClickListener {
  final ShoppingListOnlineActivity activity;

  OnlineShoppingCategorySelectListener(ShoppingListOnlineActivity shoppingListOnlineActivity) {
    this.activity = shoppingListOnlineActivity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
    TextView text = (TextView) view.findViewById(R.id.item_name);
    TextView textId = (TextView)view.findViewById(R.id.item_id);
    this.activity.pageIndex = 1;
    // The id is read from the row's item_id text; non-numeric text throws NumberFormatException.
    this.activity.categoryId = Long.parseLong(textId.getText().toString());
    this.activity.loadingText.setText("下拉加载更多..");
    this.activity.loadComplete = false;
    // A new task is needed because an AsyncTask runs only once; action is stored so later loadMore
    // calls fetch the same category.
    this.activity.loadTask = new OnlineShoppingListLoadTask(this.activity);
    this.activity.action = "categoryIDByProducts";
    this.activity.loadTask.execute(this.activity.action);
    this.activity.categoryText.setText(text.getText().toString());
    this.activity.categoryPopup.dismiss();
  }
}
