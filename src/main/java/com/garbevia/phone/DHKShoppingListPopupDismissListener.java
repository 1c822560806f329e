package com.garbevia.phone;

import android.widget.PopupWindow;

/**
 * Resets popupOpen on dismissal so the next toggle click opens the popup again.
 */
final class DHKShoppingListPopupDismissListener implements PopupWindow.OnDismissListener {
    DHKShoppingListPopupDismissListener(DHKShoppingListActivity shoppingListActivity) {
        activity = shoppingListActivity;
    }

    public void onDismiss() {
        activity.popupOpen = false;
    }

    final DHKShoppingListActivity activity;
}
