package com.garbevia.phone.shoporder;

import android.widget.PopupWindow;

/**
 * Handles popup dismissal - resets the popup flag.
 */
class ZZHPopupDismissListener implements PopupWindow.OnDismissListener {

    final ZZHShopOrderShoppingListActivity activity;

    ZZHPopupDismissListener(ZZHShopOrderShoppingListActivity activity) {
        this.activity = activity;
    }

    /**
     * Clears popupOpen whenever the popup closes, however it was closed.
     */
    @Override
    public void onDismiss() {
        activity.popupOpen = false;
    }
}
