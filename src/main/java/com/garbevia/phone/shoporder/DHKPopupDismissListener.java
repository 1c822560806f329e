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
     * Clears popupOpen however the popup closes, so the toggle's next click opens it.
     */
    @Override
    public void onDismiss() {
        activity.popupOpen = false;
    }
}
