/*
 * Clears the activity's popupOpen flag whenever the category popup closes, so the dropdown's next
 * tap opens it again instead of dismissing.
 */
package com.garbevia.phone.couponorder;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final ShopCouponOrderShoppingListActivity activity;

    PopupDismissListener(ShopCouponOrderShoppingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.popupOpen = false;
    }
}
