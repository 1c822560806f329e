package com.garbevia.phone;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Recomputes the form's totals whenever the amount typed into its field changes.
 */
class NormalAmountWatcher implements TextWatcher {
	final FuxiaoIntakeActivity activity;

	NormalAmountWatcher(FuxiaoIntakeActivity activity) {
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
