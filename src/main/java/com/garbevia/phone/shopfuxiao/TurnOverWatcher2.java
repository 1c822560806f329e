package com.garbevia.phone.shopfuxiao;

/**
 * The same recomputation for the form's second amount field.
 */
class TurnOverWatcher2 extends AmountWatcher {

	TurnOverWatcher2(AddCustomerFirstSaleFormActivity activity) {
		super(activity);
	}
}
