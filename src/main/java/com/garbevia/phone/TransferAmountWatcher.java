package com.garbevia.phone;

/**
 * The same recomputation for the form's second amount field.
 */
class TransferAmountWatcher extends NormalAmountWatcher {

	TransferAmountWatcher(FuxiaoIntakeActivity activity) {
		super(activity);
	}
}
