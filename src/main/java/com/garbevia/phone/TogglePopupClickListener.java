package com.garbevia.phone;

import android.view.View;

final class TogglePopupClickListener implements View.OnClickListener {
    TogglePopupClickListener(DHKCustomerOrderShoppingListActivity productNavigationActivity) {
        activity = productNavigationActivity;
    }

    public void onClick(View view) {
        // focusMode flips on each click: the first click opens the popup, the next closes it.
        activity.focusMode = !activity.focusMode;
        if(activity.focusMode)
            activity.showCategoryPopup(view);
        else
        if(activity.categoryPopup != null)
            activity.categoryPopup.dismiss();
    }

    final DHKCustomerOrderShoppingListActivity activity;
}
