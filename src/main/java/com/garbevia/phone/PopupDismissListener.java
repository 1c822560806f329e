package com.garbevia.phone;

import android.widget.PopupWindow;

/**
 * Resets pendingRefresh when the popup closes by any means, so the next toggle click opens it again.
 */
final class PopupDismissListener implements PopupWindow.OnDismissListener {
    PopupDismissListener(DHKCustomerOrderShoppingListActivity productNavigationActivity) {
        activity = productNavigationActivity;
    }

    public void onDismiss() {
        activity.pendingRefresh = false;
    }

    final DHKCustomerOrderShoppingListActivity activity;
}
