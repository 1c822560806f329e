/*
 * Cleans up once the fly-to-cart animation ends. The flying view has its animation cleared and is
 * laid back out to the host's flyRect. It is then hidden and its image cleared, and the host's
 * shared flyBitmap is recycled unless that is already done.
 */
package com.garbevia.phone.shoporder;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Recycles bitmap after flying animation completes and restores the view's layout.
 */
class ZZHRecycleAnimationListener implements Animation.AnimationListener {

    final ZZHShopOrderShoppingListActivity activity;

    /**
     * The animated view; it is cast to ImageView at the end, so it must be one.
     */
    private final View view;

    ZZHRecycleAnimationListener(ZZHShopOrderShoppingListActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.clearAnimation();
        // flyRect holds left, top, right and bottom in the order View.layout expects.
        view.layout(activity.flyRect[0], activity.flyRect[1], activity.flyRect[2],
                activity.flyRect[3]);
        view.setVisibility(View.GONE);
        ((ImageView) view).setImageBitmap(null);
        // The image is removed from the view before the bitmap is recycled, and isRecycled
        // prevents a second recycle.
        if (!activity.flyBitmap.isRecycled()) {
            activity.flyBitmap.recycle();
        }
    }
}
