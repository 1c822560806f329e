/*
 * Cleans up after the fly-to-cart animation ends: the image is laid back at the bounds saved on
 * the activity, hidden, and cleared, and its bitmap is recycled.
 */
package com.garbevia.phone;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

final class DHKShoppingListAnimationListener implements Animation.AnimationListener {
    DHKShoppingListAnimationListener( DHKShoppingListActivity shoppingListActivity, View view) {
        activity = shoppingListActivity;
        animatedView = view;
    }

    public void onAnimationEnd(Animation animation) {
        animatedView.clearAnimation();
        // The bounds are left, top, right, bottom, so the next animation starts from the same
        // place.
        animatedView.layout(activity.viewBounds[0], activity.viewBounds[1], activity.viewBounds[2], activity.viewBounds[3]);
        animatedView.setVisibility(View.GONE);
        ((ImageView)animatedView).setImageBitmap(null);
        // The check keeps the bitmap from being recycled twice.
        if(!activity.motionBitmap.isRecycled())
            activity.motionBitmap.recycle();
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    private final View animatedView;
    final DHKShoppingListActivity activity;
}
