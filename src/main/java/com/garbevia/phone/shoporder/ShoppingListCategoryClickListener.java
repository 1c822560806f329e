/*
 * Switches the shopping list to the tapped category. It resets paging to page 1, clears the
 * finished flag and starts a background load for that category. It then shows the category's name
 * and closes the popup.
 */
package com.garbevia.phone.shoporder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garbevia.phone.R;

class ShoppingListCategoryClickListener implements AdapterView.OnItemClickListener {
    final ShopOrderShoppingListActivity activity;

    ShoppingListCategoryClickListener(ShopOrderShoppingListActivity activityRef) {
        activity = activityRef;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        TextView categoryName = (TextView) view.findViewById(R.id.item_name);
        TextView categoryId = (TextView) view.findViewById(R.id.item_id);
        activity.pageIndex = 1;
        // The id is read from a text view in the row, so its text must be a decimal long or
        // parsing throws.
        activity.categoryId = Long.parseLong(categoryId.getText().toString());
        activity.loadingMessage.setText("下拉加载更多..");
        activity.loadingDone = false;
        // A new task is needed on each tap because an AsyncTask instance can run only once.
        activity.loadTask = new ShoppingListLoadTask(activity);
        // Stored so that later page loads started by scrolling request the same kind of data.
        activity.action = "categoryIDByProducts";
        activity.loadTask.execute(activity.action);
        activity.categoryText.setText(categoryName.getText().toString());
        activity.categoryPopup.dismiss();
    }
}
