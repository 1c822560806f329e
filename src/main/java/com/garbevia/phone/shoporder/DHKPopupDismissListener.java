package com.garbevia.phone.shoporder;

import android.widget.PopupWindow;

/**
 * Handles popup dismissal - resets focus mode flag.
 */
class DHKPopupDismissListener implements PopupWindow.OnDismissListener {

    final DHKShopOrderShoppingListActivity activity;

    DHKPopupDismissListener(DHKShopOrderShoppingListActivity activity) {
        this.activity = activity;
    }

    /**
     * Clears focusMode however the popup closes, so the toggle's next click opens it.
     */
    @Override
    public void onDismiss() {
        activity.focusMode = false;
    }
}
