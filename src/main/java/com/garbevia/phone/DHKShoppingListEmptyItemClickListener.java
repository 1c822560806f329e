/*
 * An item click listener with an empty handler, so tapping a row runs no code here; it only keeps
 * a reference to the activity.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.AdapterView;

final class DHKShoppingListEmptyItemClickListener implements AdapterView.OnItemClickListener {
    DHKShoppingListEmptyItemClickListener(DHKShoppingListActivity shoppingListActivity) {
        activity = shoppingListActivity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
    }

    final DHKShoppingListActivity activity;
}
