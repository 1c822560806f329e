package com.garbevia.phone;

import android.widget.PopupWindow;

/**
 * 弹出框消失监听器。
 */
class PopupDismissListener2 implements PopupWindow.OnDismissListener {
	final FXPShoppingListActivity activity;

	PopupDismissListener2(FXPShoppingListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		// Keeps hasLoaded false however the popup closes, so the next menu click opens it again.
		activity.hasLoaded=false;
	}
}
