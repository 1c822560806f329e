/*
 * Restarts product loading for the category tapped in the popup list. It reads the category id and
 * name from the row's TextViews and resets the host's paging state. It then starts a new load task
 * with the categoryIDByProducts action, shows the name in the category label and closes the popup.
 */
package com.garbevia.phone.shoporder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garbevia.phone.R;

/**
 * Handles clicks on popup category list items - loads products for selected category.
 */
class DHKCategoryItemClickListener implements AdapterView.OnItemClickListener {

    final DHKShopOrderShoppingListActivity activity;

    DHKCategoryItemClickListener(DHKShopOrderShoppingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView categoryNameView = (TextView) view.findViewById(R.id.item_name);
        TextView categoryIdView = (TextView) view.findViewById(R.id.item_id);

        // Paging restarts at page 1, and loadFinished is cleared so the scroll listener asks for
        // more pages of the new category.
        activity.pageIndex = 1;
        // The id is parsed from the row's text; text that is not a number throws
        // NumberFormatException.
        activity.categoryId = Long.parseLong(categoryIdView.getText().toString());
        activity.loadingMsg.setText("下拉加载更多..");
        activity.loadFinished = false;
        // A new task is needed because an AsyncTask instance can execute only once.
        activity.loadTask = new DHKLoadDataTask(activity);
        // action is kept on the host so later loadMore calls from the scroll listener reuse the
        // category action.
        activity.action = "categoryIDByProducts";
        activity.loadTask.execute(activity.action);
        activity.categoryText.setText(categoryNameView.getText().toString());
        activity.categoryPopup.dismiss();
    }
}
