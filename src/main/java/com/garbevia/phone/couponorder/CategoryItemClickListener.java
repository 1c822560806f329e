/*
 * Handles a tap on a category row. It reads the category id and name from the row's own text
 * views, resets paging to page 1 and starts a fresh load for that category, then closes the popup.
 * The paging and load fields it writes are shared with the scroll listener, which reads them to
 * fetch later pages.
 */
package com.garbevia.phone.couponorder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garbevia.phone.R;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final ShopCouponOrderShoppingListActivity activity;

    CategoryItemClickListener(ShopCouponOrderShoppingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        TextView nameView = (TextView) view.findViewById(R.id.item_name);
        TextView idView = (TextView) view.findViewById(R.id.item_id);
        activity.pageIndex = 1;
        // The id view's text must parse as a long, or NumberFormatException is thrown before any
        // load starts or the popup closes.
        activity.categoryId = Long.parseLong(idView.getText().toString());
        activity.loadingMsgText.setText("下拉加载更多..");
        activity.loadComplete = false;
        activity.loadTask = new ShopShoppingListLoadTask(activity);
        activity.requestAction = "categoryIDByProducts";
        activity.loadTask.execute(new String[]{activity.requestAction});
        activity.categoryText.setText(nameView.getText().toString());
        activity.categoryPopup.dismiss();
    }
}
