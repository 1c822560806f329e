package com.garbevia.phone;

import android.view.View;

/**
 * Opens the cart with "isFromHomePage" set to "0". No orderType is passed.
 */
final class ShoppingListOpenCartListener implements View.OnClickListener {
    ShoppingListOpenCartListener(DHKShoppingListActivity shoppingListActivity) {
        activity = shoppingListActivity;
    }

    public void onClick(View view) {
        FrameActivityGroup.getInstance().putStringExtra("isFromHomePage", "0");
        FrameActivityGroup.getInstance().navigateTo(com.garbevia.phone.CartListActivity.class);
    }

    final DHKShoppingListActivity activity;
}
