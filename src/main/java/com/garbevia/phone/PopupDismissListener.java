package com.garbevia.phone;

import android.widget.PopupWindow;

/**
 * Resets popupOpen when the popup closes by any means, so the next toggle click opens it again.
 */
final class PopupDismissListener implements PopupWindow.OnDismissListener {
    PopupDismissListener(DHKCustomerOrderShoppingListActivity productNavigationActivity) {
        activity = productNavigationActivity;
    }

    public void onDismiss() {
        activity.popupOpen = false;
    }

    final DHKCustomerOrderShoppingListActivity activity;
}
