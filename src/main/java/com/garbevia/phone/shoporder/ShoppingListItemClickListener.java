/*
 * Receives taps on shopping list rows, but its handler is empty, so tapping a row has no effect
 * while this listener is attached.
 */
package com.garbevia.phone.shoporder;

import android.view.View;
import android.widget.AdapterView;

class ShoppingListItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final ShopOrderShoppingListActivity activity;

    ShoppingListItemClickListener(ShopOrderShoppingListActivity activityRef) {
        activity = activityRef;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {

    }
}
