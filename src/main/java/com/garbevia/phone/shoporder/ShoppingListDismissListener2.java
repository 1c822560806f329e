package com.garbevia.phone.shoporder;

import android.widget.PopupWindow;

class ShoppingListDismissListener2 implements PopupWindow.OnDismissListener {

	final FXPShopOrderShoppingListActivity activity;
	
	ShoppingListDismissListener2(
			FXPShopOrderShoppingListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		// Every dismissal clears focus mode, so the next toggle opens the popup again.
		activity.isLoading = false;
	}

}
