package com.garbevia.phone.shoporder;

import android.view.View;

class ShoppingListToggleClickListener implements View.OnClickListener {

	final FXPShopOrderShoppingListActivity activity;
	
	ShoppingListToggleClickListener(
			FXPShopOrderShoppingListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The popup flag is flipped first, so the branch below acts on the new state.
		activity.popupOpen = !activity.popupOpen;
		if (activity.popupOpen) {
			activity.showCategoryPopup(v);
		} else {
			// The popup may not exist yet, so it is only dismissed when present.
			if (activity.categoryPopup != null)
				activity.categoryPopup.dismiss();
		}
	}

}
