/*
 * Forwards each edit of the transfer amount field to updateTaxMoney in
 * CustomerBonusTransferNewLayout.
 */
package com.garbevia.phone.component;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the transfer fee again whenever the typed amount changes.
 */
class AmountTextWatcher implements TextWatcher {
	final CustomerBonusTransferNewLayout layout;

	AmountTextWatcher(CustomerBonusTransferNewLayout layout) {
		this.layout = layout;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Called after every edit, including one that leaves the field empty.
		layout.updateTaxMoney();
	}

	/**
	 * Only the after-change hook does work. TextWatcher requires the other two hooks.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
