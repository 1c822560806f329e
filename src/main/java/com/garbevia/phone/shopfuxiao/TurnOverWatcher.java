package com.garbevia.phone.shopfuxiao;

/**
 * The same recomputation for the form's second amount field.
 */
class TurnOverWatcher extends CashWatcher {

	TurnOverWatcher(AddCustomerUpGradeSaleFormActivity activity) {
		super(activity);
	}
}
