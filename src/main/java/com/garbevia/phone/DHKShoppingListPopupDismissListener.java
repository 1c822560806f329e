package com.garbevia.phone;

import android.widget.PopupWindow;

/**
 * Resets pendingLoad on dismissal so the next toggle click opens the popup again.
 */
final class DHKShoppingListPopupDismissListener implements PopupWindow.OnDismissListener {
    DHKShoppingListPopupDismissListener(DHKShoppingListActivity shoppingListActivity) {
        activity = shoppingListActivity;
    }

    public void onDismiss() {
        activity.pendingLoad = false;
    }

    final DHKShoppingListActivity activity;
}
