package com.garbevia.phone.couponorder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garbevia.phone.R;

/**
 * Category item click handler in the popup window.
 * Loads products for the selected category.
 */
class CustomerCategoryItemClickListener implements AdapterView.OnItemClickListener {

    final CustomerCouponOrderShoppingListActivity activity;

    CustomerCategoryItemClickListener(CustomerCouponOrderShoppingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView categoryNameView = (TextView) view.findViewById(R.id.item_name);
        TextView categoryIdView = (TextView) view.findViewById(R.id.item_id);
        // A new category restarts at page 1, and clearing dataLoaded turns paging back on.
        activity.pageIndex = 1;
        // The hidden item_id text must be numeric, or parseLong throws.
        activity.categoryId = Long.parseLong(categoryIdView.getText().toString());
        activity.footerMessage.setText("\u4e0b\u62c9\u52a0\u8f7d\u66f4\u591a..");
        activity.dataLoaded = false;
        // A new task is needed because an AsyncTask runs once. requestAction is stored so later
        // pages use the same request type.
        activity.loadTask = new CustomerShoppingListLoadTask(activity);
        activity.requestAction = "categoryIDByProducts";
        activity.loadTask.execute(activity.requestAction);
        activity.categoryText.setText(categoryNameView.getText().toString());
        activity.categoryPopup.dismiss();
    }
}
