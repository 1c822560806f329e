package com.garbevia.phone.shoporder;

import android.view.View;

/**
 * Toggles category popup visibility when the button is clicked.
 */
class DHKPopupToggleListener implements View.OnClickListener {

    final DHKShopOrderShoppingListActivity activity;

    DHKPopupToggleListener(DHKShopOrderShoppingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // popupOpen flips on every click. DHKPopupDismissListener also clears it, so after an
        // outside dismissal the next click opens the popup.
        activity.popupOpen = !activity.popupOpen;
        if (activity.popupOpen) {
            activity.showCategoryPopup(v);
        } else {
            if (activity.categoryPopup != null) {
                activity.categoryPopup.dismiss();
            }
        }
    }
}
