package com.garbevia.phone;

import android.widget.PopupWindow;

/**
 * 弹出框消失监听器。
 */
class FXPShoppingListPopupDismissListener implements PopupWindow.OnDismissListener {
	final FXPShoppingListActivity activity;

	FXPShoppingListPopupDismissListener(FXPShoppingListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		// Keeps popupOpen false however the popup closes, so the next menu click opens it again.
		activity.popupOpen=false;
	}
}
