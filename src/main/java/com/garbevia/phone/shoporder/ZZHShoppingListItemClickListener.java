/*
 * Receives taps on ZZH shopping list rows, but its handler is empty, so tapping a row does nothing
 * while this listener is attached.
 */
package com.garbevia.phone.shoporder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class ZZHShoppingListItemClickListener implements OnItemClickListener {

    final ZZHShopOrderShoppingListActivity activity;

    ZZHShoppingListItemClickListener(ZZHShopOrderShoppingListActivity activityRef) {
        activity = activityRef;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
    }
}
