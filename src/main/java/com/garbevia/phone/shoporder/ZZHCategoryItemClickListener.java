/*
 * Reloads products for the category tapped in the popup list. The row's TextViews give the
 * category id and name, and the host's paging state is reset. A new ZZHLoadDataTask then runs with
 * the categoryIDByProducts action, the name goes into the category label and the popup closes.
 */
package com.garbevia.phone.shoporder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garbevia.phone.R;

/**
 * Handles clicks on popup category list items - loads products for selected category.
 */
class ZZHCategoryItemClickListener implements AdapterView.OnItemClickListener {

    final ZZHShopOrderShoppingListActivity activity;

    ZZHCategoryItemClickListener(ZZHShopOrderShoppingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView categoryNameView = (TextView) view.findViewById(R.id.item_name);
        TextView categoryIdView = (TextView) view.findViewById(R.id.item_id);

        // Back to page 1, and loadFinished cleared, so scrolling can request more pages of the new
        // category.
        activity.pageIndex = 1;
        // Parsed from the row's text; text that is not a number throws NumberFormatException.
        activity.categoryId = Long.parseLong(categoryIdView.getText().toString());
        activity.footerMessage.setText("下拉加载更多..");
        activity.loadFinished = false;
        // Each load needs a new task, as an AsyncTask instance runs only once.
        activity.loadTask = new ZZHLoadDataTask(activity);
        // currentAction is kept on the host so later page loads use the same category action.
        activity.currentAction = "categoryIDByProducts";
        activity.loadTask.execute(activity.currentAction);
        activity.categoryText.setText(categoryNameView.getText().toString());
        activity.categoryPopup.dismiss();
    }
}
