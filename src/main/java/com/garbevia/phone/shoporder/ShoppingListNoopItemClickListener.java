/*
 * Item click listener that ignores every click; it keeps the activity reference but never uses it.
 */
package com.garbevia.phone.shoporder;

import android.view.View;
import android.widget.AdapterView;

class ShoppingListNoopItemClickListener implements AdapterView.OnItemClickListener {

	final FXPShopOrderShoppingListActivity activity;
	
	ShoppingListNoopItemClickListener(FXPShopOrderShoppingListActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		
	}

}
