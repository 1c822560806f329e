package com.garbevia.phone.shopfuxiao;

/**
 * The same recomputation for the form's second amount field.
 */
class FirstSaleTurnOverWatcher extends AmountWatcher {

	FirstSaleTurnOverWatcher(AddCustomerFirstSaleFormActivity activity) {
		super(activity);
	}
}
