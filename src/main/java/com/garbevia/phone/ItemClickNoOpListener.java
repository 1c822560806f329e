/*
 * Item click listener for the shopping list whose handler is empty, so clicks on product rows have
 * no effect.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.AdapterView;

/**
 * 商品点击事件。
 */
class ItemClickNoOpListener implements AdapterView.OnItemClickListener {
	final FXPShoppingListActivity activity;

	ItemClickNoOpListener(FXPShoppingListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, final int position, long id) {
	}
}
