/*
 * Keeps the activity's popupOpen flag false after the category popup closes.
 */
package com.garbevia.phone.couponorder;

import android.widget.PopupWindow;

/**
 * Category popup dismiss listener.
 * Resets the popupOpen flag.
 */
class CustomerCategoryDismissListener implements PopupWindow.OnDismissListener {

    final CustomerCouponOrderShoppingListActivity activity;

    CustomerCategoryDismissListener(CustomerCouponOrderShoppingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // Without this reset, the next toggle click would try to close a popup that is already
        // gone.
        activity.popupOpen = false;
    }
}
