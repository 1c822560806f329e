/*
 * Opens the cart list screen from the ZZH shopping list, after setting the frame group's
 * "isFromHomePage" extra to "0".
 */
package com.garbevia.phone.shoporder;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.garbevia.phone.CartListActivity;
import com.garbevia.phone.FrameActivityGroup;

class ZZHShoppingListCartListener implements OnClickListener {
    final ZZHShopOrderShoppingListActivity activity;

    ZZHShoppingListCartListener(ZZHShopOrderShoppingListActivity activityRef) {
        activity = activityRef;
    }

    @Override
    public void onClick(View view) {
        FrameActivityGroup.getInstance().putStringExtra("isFromHomePage", "0");
        // Always a new bundle, so only orderType is passed on, not this activity's own extras.
        Bundle extras = new Bundle();
        extras.putString("orderType", activity.orderType);
        FrameActivityGroup.getInstance().navigateToWithBundle(CartListActivity.class, extras);
    }
}
