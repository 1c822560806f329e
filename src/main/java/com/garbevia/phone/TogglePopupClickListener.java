package com.garbevia.phone;

import android.view.View;

final class TogglePopupClickListener implements View.OnClickListener {
    TogglePopupClickListener(DHKCustomerOrderShoppingListActivity productNavigationActivity) {
        activity = productNavigationActivity;
    }

    public void onClick(View view) {
        // popupOpen flips on each click: the first click opens the popup, the next closes it.
        activity.popupOpen = !activity.popupOpen;
        if(activity.popupOpen)
            activity.showCategoryPopup(view);
        else
        if(activity.categoryPopup != null)
            activity.categoryPopup.dismiss();
    }

    final DHKCustomerOrderShoppingListActivity activity;
}
