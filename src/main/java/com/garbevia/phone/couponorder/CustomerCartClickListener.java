/*
 * Opens the cart list from the customer product listing. It sets the shared FrameActivityGroup's
 * "isFromHomePage" extra to "0" and passes the activity's orderType and coupon id in the bundle.
 */
package com.garbevia.phone.couponorder;

import android.os.Bundle;
import android.view.View;

import com.garbevia.phone.CartListActivity;
import com.garbevia.phone.FrameActivityGroup;

/**
 * Click handler for the shopping cart button on the customer product listing screen.
 */
class CustomerCartClickListener implements View.OnClickListener {

    final CustomerCouponOrderShoppingListActivity activity;

    CustomerCartClickListener(CustomerCouponOrderShoppingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Written on the singleton before navigateToWithBundle, so the extra is already set when
        // the switch happens.
        FrameActivityGroup.getInstance().putStringExtra("isFromHomePage", "0");
        Bundle bundle = new Bundle();
        bundle.putString("orderType", activity.orderType);
        bundle.putLong("couponID", activity.couponId);
        FrameActivityGroup.getInstance().navigateToWithBundle(CartListActivity.class, bundle);
    }
}
