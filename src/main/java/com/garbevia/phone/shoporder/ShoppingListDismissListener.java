/*
 * Clears the activity's popupOpen flag whenever the category popup closes, however it closes, so
 * the next toggle click opens it again.
 */
package com.garbevia.phone.shoporder;

import android.widget.PopupWindow.OnDismissListener;

class ShoppingListDismissListener implements OnDismissListener {
    final ShopOrderShoppingListActivity activity;

    ShoppingListDismissListener(ShopOrderShoppingListActivity activityRef) {
        activity = activityRef;
    }

    @Override
    public void onDismiss() {
        activity.popupOpen = false;
    }
}
