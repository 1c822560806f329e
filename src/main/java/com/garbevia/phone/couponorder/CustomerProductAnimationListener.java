/*
 * Cleans up after the fly-to-cart animation ends: it puts the flying view back at the activity's
 * flyBounds, hides it and frees the bitmap it showed.
 */
package com.garbevia.phone.couponorder;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Fly-to-cart animation listener.
 */
class CustomerProductAnimationListener implements Animation.AnimationListener {

    final CustomerCouponOrderShoppingListActivity activity;
    private final View view;

    CustomerProductAnimationListener(CustomerCouponOrderShoppingListActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.clearAnimation();
        // flyBounds holds left, top, right and bottom, in the order View.layout takes them.
        view.layout(activity.flyBounds[0], activity.flyBounds[1], activity.flyBounds[2], activity.flyBounds[3]);
        view.setVisibility(View.GONE);
        ((ImageView) view).setImageBitmap(null);
        // The image view's bitmap is cleared before recycle, so the view does not draw a recycled
        // bitmap. The isRecycled check stops a second recycle.
        if (!activity.flyBitmap.isRecycled()) {
            activity.flyBitmap.recycle();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
