/*
 * Cleans up the moving image when the fly-to-cart animation ends: the image is put back at
 * flyBounds, hidden and stripped of its bitmap, and the shared flyBitmap is recycled.
 */
package com.garbevia.phone.shoporder;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;

class ShoppingListAnimationListener implements AnimationListener {
    final ShopOrderShoppingListActivity activity;
    private final View view;

    ShoppingListAnimationListener(ShopOrderShoppingListActivity activityRef, View pointView) {
        activity = activityRef;
        view = pointView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.clearAnimation();
        // flyBounds holds left, top, right and bottom, in that order.
        view.layout(activity.flyBounds[0], activity.flyBounds[1],
                activity.flyBounds[2], activity.flyBounds[3]);
        view.setVisibility(View.GONE);
        ((ImageView) view).setImageBitmap(null);
        // The view drops the bitmap before it is recycled, so it never draws a recycled bitmap;
        // the check skips a bitmap that is already recycled.
        if (!activity.flyBitmap.isRecycled())
            activity.flyBitmap.recycle();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
