/*
 * Click handler of the shopping list's category button; popupOpen is the state it shares with the
 * activity and the popup's dismiss listener.
 */
package com.garbevia.phone;

import android.view.View;

/**
 * Toggles the category popup on each click, flipping popupOpen.
 */
final class DHKShoppingListTogglePopupListener implements View.OnClickListener {
    DHKShoppingListTogglePopupListener(DHKShoppingListActivity shoppingListActivity) {
        activity = shoppingListActivity;
    }

    public void onClick(View view) {
        // Flipped first, so after a dismiss clears it the next click opens again.
        activity.popupOpen = !activity.popupOpen;
        if(activity.popupOpen)
            activity.showCategoryPopup(view);
        else
        if(activity.categoryPopup != null)
            activity.categoryPopup.dismiss();
    }

    final DHKShoppingListActivity activity;
}
