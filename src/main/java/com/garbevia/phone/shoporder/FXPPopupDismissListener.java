/*
 * Dismiss listener that clears the activity's popupOpen flag whenever the popup it is attached to
 * closes.
 */
package com.garbevia.phone.shoporder;

import android.widget.PopupWindow;

class FXPPopupDismissListener implements PopupWindow.OnDismissListener {

	final FXPShopOrderShoppingListActivity activity;
	
	FXPPopupDismissListener(
			FXPShopOrderShoppingListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.popupOpen = false;
	}

}
