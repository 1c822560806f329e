package com.garbevia.phone.shopfuxiao;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Recomputes the form's totals whenever the amount typed into its field changes.
 */
class SaleFormOneWatcher2 implements TextWatcher {
	final AddCustomerShopSaleFormActivity activity;

	SaleFormOneWatcher2(AddCustomerShopSaleFormActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.recalculateAmounts();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
