package com.garbevia.phone;

import android.view.View;

/**
 * Toggles the category popup on each click, using pendingLoad as the open flag.
 */
final class DHKShoppingListTogglePopupListener implements View.OnClickListener {
    DHKShoppingListTogglePopupListener(DHKShoppingListActivity shoppingListActivity) {
        activity = shoppingListActivity;
    }

    public void onClick(View view) {
        activity.pendingLoad = !activity.pendingLoad;
        if(activity.pendingLoad)
            activity.showCategoryPopup(view);
        else
        if(activity.categoryPopup != null)
            activity.categoryPopup.dismiss();
    }

    final DHKShoppingListActivity activity;
}
