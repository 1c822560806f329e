package com.garbevia.phone.shoporder;

import android.view.View;
import android.view.View.OnClickListener;

class ZZHShoppingListToggleListener implements OnClickListener {
    final ZZHShopOrderShoppingListActivity activity;

    ZZHShoppingListToggleListener(ZZHShopOrderShoppingListActivity activityRef) {
        activity = activityRef;
    }

    @Override
    public void onClick(View view) {
        // popupOpen tracks whether the category popup is open; each click flips it, then shows
        // or dismisses the popup.
        activity.popupOpen = !activity.popupOpen;
        if (activity.popupOpen) {
            activity.showCategoryPopup(view);
        } else {
            if (activity.categoryPopup != null) {
                activity.categoryPopup.dismiss();
            }
        }
    }
}
