/*
 * Back button of the shipping address screen. It returns to the cart list through the
 * FrameActivityGroup singleton and keeps nothing typed into the form.
 */
package com.garbevia.phone;

import android.view.View;

class ShippingAddressBackClickListener implements android.view.View.OnClickListener {
     final ShippingAddressActivity activity;

     ShippingAddressBackClickListener(ShippingAddressActivity shippingAddressActivity) {
        super();
        activity = shippingAddressActivity;
    }

     @Override
	public void onClick(View v) {
        FrameActivityGroup.getInstance().navigateTo(CartListActivity.class);
    }
}
