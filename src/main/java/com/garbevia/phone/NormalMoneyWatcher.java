package com.garbevia.phone;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Recomputes the form's totals whenever the amount typed into its field changes.
 */
class NormalMoneyWatcher implements TextWatcher {
	final RetailSaleFormActivity activity;

	NormalMoneyWatcher(RetailSaleFormActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.refreshTotals();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
