package com.garbevia.phone.shopfuxiao;

/**
 * The same recomputation for the form's second amount field.
 */
class SaleFormTwoWatcher extends SaleFormOneWatcher {

	SaleFormTwoWatcher(AddCustomerRetailSaleFormActivity activity) {
		super(activity);
	}
}
