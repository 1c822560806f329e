package com.garbevia.phone.couponorder;

import android.view.View;
import android.widget.AdapterView;

/**
 * Product item click handler; clicks on list items do nothing.
 */
class CustomerShoppingListItemClickListener implements AdapterView.OnItemClickListener {

    final CustomerCouponOrderShoppingListActivity activity;

    CustomerShoppingListItemClickListener(CustomerCouponOrderShoppingListActivity activity) {
        this.activity = activity;
    }

    /**
     * Row clicks are ignored on purpose. Adding to the cart goes through the row button's own
     * listener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No action needed
    }
}
