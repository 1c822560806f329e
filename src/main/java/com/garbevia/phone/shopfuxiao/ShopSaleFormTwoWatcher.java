package com.garbevia.phone.shopfuxiao;

/**
 * The same recomputation for the form's second amount field.
 */
class ShopSaleFormTwoWatcher extends ShopSaleFormOneWatcher {

	ShopSaleFormTwoWatcher(AddCustomerShopSaleFormActivity activity) {
		super(activity);
	}
}
