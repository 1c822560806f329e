package com.garbevia.phone.shopfuxiao;

/**
 * The same recomputation for the form's second amount field.
 */
class TurnOverTextWatcher extends CashTextWatcher {

	TurnOverTextWatcher(ShopFuxiaoIntakeActivity activity) {
		super(activity);
	}
}
