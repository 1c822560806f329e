/*
 * Switches the product list to the tapped category. It resets paging, records the category id, and
 * starts a fresh load, then shows the category name and closes the popup.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    CategoryItemClickListener(DHKCustomerOrderShoppingListActivity productNavigationActivity) {
        activity = productNavigationActivity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        TextView textView = (TextView)view.findViewById(R.id.item_name);
        TextView textView1 = (TextView)view.findViewById(R.id.item_id);

        // Page 1 and loadingDone set to false restart paging for the new category.
        activity.pageIndex = 1;
        // The id is read from a text view in the row, and text that is not numeric throws
        // NumberFormatException.
        activity.categoryId = Long.parseLong(textView1.getText().toString());
        activity.footerMessage.setText("下拉加载更多..");

        activity.loadingDone = false;
        // A new task is created because an AsyncTask instance can run only once.
        activity.loadTask = new DHKCustomerOrderLoadTask(activity);
        activity.requestAction = "categoryIDByProducts";
        activity.loadTask.execute(new String[] {activity.requestAction});
        activity.categoryText.setText(textView.getText().toString());
        activity.categoryPopup.dismiss();
    }

    final DHKCustomerOrderShoppingListActivity activity;
}
