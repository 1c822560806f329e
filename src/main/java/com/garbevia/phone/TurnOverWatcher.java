package com.garbevia.phone;

/**
 * The same recomputation for the form's second amount field.
 */
class TurnOverWatcher extends NormalMoneyWatcher {

	TurnOverWatcher(RetailSaleFormActivity activity) {
		super(activity);
	}
}
