package com.garbevia.phone;

import android.os.Bundle;
import android.view.View;

/**
 * Opens the legacy cart (no order type) with "isFromHomePage" set to "0".
 */
final class DHKShoppingListOpenCartListener implements View.OnClickListener {
    DHKShoppingListOpenCartListener(DHKShoppingListActivity shoppingListActivity) {
        activity = shoppingListActivity;
    }

    public void onClick(View view) {
        FrameActivityGroup.getInstance().putStringExtra("isFromHomePage", "0");
        // The legacy cart: items without an order type, as the wine lists add them.
        Bundle bundle = new Bundle();
        bundle.putString("orderType", "");
        FrameActivityGroup.getInstance().navigateToWithBundle(com.garbevia.phone.CartListActivity.class, bundle);
    }

    final DHKShoppingListActivity activity;
}
