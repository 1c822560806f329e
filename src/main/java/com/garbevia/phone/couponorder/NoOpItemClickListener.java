/*
 * Item-click listener whose handler does nothing, so taps on the list's rows have no effect. It
 * stores the activity but does not read it.
 */
package com.garbevia.phone.couponorder;

import android.view.View;
import android.widget.AdapterView;

class NoOpItemClickListener implements AdapterView.OnItemClickListener {
    final ShopCouponOrderShoppingListActivity activity;

    NoOpItemClickListener(ShopCouponOrderShoppingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
    }
}
