/*
 * Opens the cart list in the shared frame activity group when the cart button is clicked. It sets
 * the group's isFromHomePage extra to "0" and passes the host's order type in a bundle under
 * "orderType" before navigating.
 */
package com.garbevia.phone.shoporder;

import android.os.Bundle;
import android.view.View;

import com.garbevia.phone.CartListActivity;
import com.garbevia.phone.FrameActivityGroup;

/**
 * Navigates to cart list when cart button is clicked.
 */
class FXPCartClickListener implements View.OnClickListener {

    final FXPShopOrderShoppingListActivity activity;

    FXPCartClickListener(FXPShopOrderShoppingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The extra goes on the group singleton rather than in the bundle and is set before
        // navigation.
        FrameActivityGroup.getInstance()
                .putStringExtra("isFromHomePage", "0");
        Bundle b = new Bundle();
        b.putString("orderType", activity.orderType);
        FrameActivityGroup.getInstance()
                .navigateToWithBundle(CartListActivity.class,
                        b);
    }
}
