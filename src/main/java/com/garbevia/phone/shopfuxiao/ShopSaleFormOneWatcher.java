/*
 * Text watcher for an amount field of AddCustomerShopSaleFormActivity. ShopSaleFormTwoWatcher
 * extends it, so the second field shares this exact behaviour.
 */
package com.garbevia.phone.shopfuxiao;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Recomputes the form's totals whenever the amount typed into its field changes.
 */
class ShopSaleFormOneWatcher implements TextWatcher {
	final AddCustomerShopSaleFormActivity activity;

	ShopSaleFormOneWatcher(AddCustomerShopSaleFormActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Fires after each edit, including one that empties the field, so recalculateAmounts runs
		// on every keystroke.
		activity.recalculateAmounts();
	}

	/**
	 * Left empty because TextWatcher requires both hooks.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
