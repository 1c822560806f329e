package com.garbevia.phone.shoporder;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener for the shopping list; clicks are ignored.
 */
class DHKShoppingListItemClickListener implements AdapterView.OnItemClickListener {

    final DHKShopOrderShoppingListActivity activity;

    DHKShoppingListItemClickListener(DHKShopOrderShoppingListActivity activity) {
        this.activity = activity;
    }

    /**
     * Empty body, so tapping a list row has no effect.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
