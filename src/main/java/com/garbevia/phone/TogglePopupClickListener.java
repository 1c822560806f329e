package com.garbevia.phone;

import android.view.View;

final class TogglePopupClickListener implements View.OnClickListener {
    TogglePopupClickListener(DHKCustomerOrderShoppingListActivity productNavigationActivity) {
        activity = productNavigationActivity;
    }

    public void onClick(View view) {
        // pendingRefresh flips on each click: the first click opens the popup, the next closes it.
        activity.pendingRefresh = !activity.pendingRefresh;
        if(activity.pendingRefresh)
            activity.showCategoryPopup(view);
        else
        if(activity.categoryPopup != null)
            activity.categoryPopup.dismiss();
    }

    final DHKCustomerOrderShoppingListActivity activity;
}
