package com.garbevia.phone;

import android.os.Bundle;
import android.view.View;

/**
 * 购物车点击事件
 */
class CartClickListener implements View.OnClickListener {
	final FXPShoppingListActivity activity;

	CartClickListener(FXPShoppingListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Put before navigating so the cart screen can read "0" for this entry.
		FrameActivityGroup.getInstance().putStringExtra("isFromHomePage", "0");
		// The legacy cart: items without an order type, as the wine lists add them.
		Bundle bundle = new Bundle();
		bundle.putString("orderType", "");
		FrameActivityGroup.getInstance().navigateToWithBundle(CartListActivity.class, bundle);
	}
}
