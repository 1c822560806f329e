/*
 * Resets the flying product image when the fly-to-cart animation on the shop shopping list ends:
 * it is laid out back at flyRect, hidden, and its bitmap is released.
 */
package com.garbevia.phone.couponorder;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Only onAnimationEnd does any work; the start and repeat callbacks are empty.
 */
class ShopProductAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    private final View view;
    final ShopCouponOrderShoppingListActivity activity;

    ShopProductAnimationListener(
            ShopCouponOrderShoppingListActivity shopCouponOrderShoppingListActivity,
            View view) {
        this.activity = shopCouponOrderShoppingListActivity;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.clearAnimation();
        // flyRect holds left, top, right and bottom, the argument order View.layout uses.
        view.layout(activity.flyRect[0], activity.flyRect[1], activity.flyRect[2],
                activity.flyRect[3]);
        view.setVisibility(View.GONE);
        ((ImageView) view).setImageBitmap(null);
        // The bitmap was detached from the view first, so the recycled bitmap is not drawn again.
        // The check avoids recycling it twice.
        if (!activity.flyBitmap.isRecycled()) {
            activity.flyBitmap.recycle();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
