package com.garbevia.phone.couponorder;

import android.os.Bundle;
import android.view.View;

import com.garbevia.phone.CartListActivity;
import com.garbevia.phone.FrameActivityGroup;

class CartClickListener implements View.OnClickListener {
    final ShopCouponOrderShoppingListActivity activity;

    CartClickListener(ShopCouponOrderShoppingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Set before navigating so the destination can read it.
        FrameActivityGroup.getInstance().putStringExtra("isFromHomePage", "0");
        Bundle bundle = new Bundle();
        // The order type and the coupon id go in the bundle so the cart screen can scope itself.
        bundle.putString("orderType", activity.orderType);
        bundle.putLong("couponID", activity.couponId);
        FrameActivityGroup.getInstance().navigateToWithBundle(CartListActivity.class, bundle);
    }
}
