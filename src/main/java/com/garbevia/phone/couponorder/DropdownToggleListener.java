package com.garbevia.phone.couponorder;

import android.view.View;

class DropdownToggleListener implements View.OnClickListener {
    final ShopCouponOrderShoppingListActivity activity;

    DropdownToggleListener(ShopCouponOrderShoppingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The flag and the popup must stay in step. Any dismissal that bypasses this toggle has to
        // reset popupOpen.
        activity.popupOpen = !activity.popupOpen;
        if (activity.popupOpen) {
            activity.showCategoryPopup(view);
        } else if (activity.categoryPopup != null) {
            activity.categoryPopup.dismiss();
        }
    }
}
