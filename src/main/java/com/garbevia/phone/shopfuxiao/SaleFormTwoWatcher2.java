package com.garbevia.phone.shopfuxiao;

/**
 * The same recomputation for the form's second amount field.
 */
class SaleFormTwoWatcher2 extends SaleFormOneWatcher2 {

	SaleFormTwoWatcher2(AddCustomerShopSaleFormActivity activity) {
		super(activity);
	}
}
