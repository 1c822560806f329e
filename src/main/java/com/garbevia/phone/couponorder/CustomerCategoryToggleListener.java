package com.garbevia.phone.couponorder;

import android.view.View;

/**
 * Click handler for the category dropdown toggle button.
 * Shows/hides the category popup window.
 */
class CustomerCategoryToggleListener implements View.OnClickListener {

    final CustomerCouponOrderShoppingListActivity activity;

    CustomerCategoryToggleListener(CustomerCouponOrderShoppingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each click flips popupOpen: true opens the popup and false closes it. The dismiss
        // listener resets it when the popup closes some other way.
        boolean loopPlay = !activity.popupOpen;
        activity.popupOpen = loopPlay;
        if (activity.popupOpen) {
            activity.showCategoryPopup(v);
        } else if (activity.categoryPopup != null) {
            activity.categoryPopup.dismiss();
        }
    }
}
