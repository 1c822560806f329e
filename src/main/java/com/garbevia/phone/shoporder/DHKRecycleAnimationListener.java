/*
 * Cleans up after the fly-to-cart animation ends. The flying view has its animation cleared, is
 * laid back out to the rectangle stored in the host's motionRect, and is hidden with its image
 * removed. The host's shared flyBitmap is then recycled unless that has already happened.
 */
package com.garbevia.phone.shoporder;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Recycles bitmap after flying animation completes and restores the view's layout.
 */
class DHKRecycleAnimationListener implements Animation.AnimationListener {

    final DHKShopOrderShoppingListActivity activity;

    /**
     * The animated view; onAnimationEnd casts it to ImageView, so it must be one.
     */
    private final View view;

    DHKRecycleAnimationListener(DHKShopOrderShoppingListActivity activity, View view) {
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
        this.view.clearAnimation();
        // motionRect holds left, top, right and bottom in that order, matching the parameters of
        // View.layout.
        this.view.layout(activity.motionRect[0], activity.motionRect[1], activity.motionRect[2],
                activity.motionRect[3]);
        this.view.setVisibility(View.GONE);
        ((ImageView) this.view).setImageBitmap(null);
        // The bitmap is detached from the ImageView before it is recycled, and the isRecycled
        // check keeps it from being recycled twice.
        if (!activity.flyBitmap.isRecycled()) {
            activity.flyBitmap.recycle();
        }
    }
}
