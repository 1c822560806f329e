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
        // focusMode flips on every click. DHKPopupDismissListener also clears it, so after an
        // outside dismissal the next click opens the popup.
        activity.focusMode = !activity.focusMode;
        if (activity.focusMode) {
            activity.showCategoryPopup(v);
        } else {
            if (activity.categoryPopup != null) {
                activity.categoryPopup.dismiss();
            }
        }
    }
}
