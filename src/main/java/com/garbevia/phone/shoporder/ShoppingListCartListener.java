/*
 * Opens the cart list screen from the shopping list, after setting the frame group's
 * "isFromHomePage" extra to "0".
 */
package com.garbevia.phone.shoporder;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.garbevia.phone.CartListActivity;
import com.garbevia.phone.FrameActivityGroup;

class ShoppingListCartListener implements OnClickListener {
    final ShopOrderShoppingListActivity activity;

    ShoppingListCartListener(ShopOrderShoppingListActivity activityRef) {
        activity = activityRef;
    }

    @Override
    public void onClick(View view) {
        FrameActivityGroup.getInstance().putStringExtra("isFromHomePage", "0");
        // Adds orderType to the extras this activity was opened with, or to a new bundle when
        // there are none.
        Bundle extras = activity.getActivityExtras();
        if (extras == null)
            extras = new Bundle();
        extras.putString("orderType", activity.orderType);
        FrameActivityGroup.getInstance().navigateToWithBundle(CartListActivity.class, extras);
    }
}
