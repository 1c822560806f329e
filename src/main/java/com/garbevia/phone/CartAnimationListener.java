/*
 * Cleans up after the fly-to-cart animation ends: the animated image is laid back at the bounds
 * saved on the activity, hidden, cleared, and its bitmap is recycled.
 */
package com.garbevia.phone;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

final class CartAnimationListener implements Animation.AnimationListener {
    CartAnimationListener(DHKCustomerOrderShoppingListActivity productNavigationActivity, View view) {
        activity = productNavigationActivity;
        animatedView = view;
    }

    public void onAnimationEnd(Animation animation) {
        animatedView.clearAnimation();
        // The bounds are left, top, right, bottom, so the view returns to its start position for
        // the next run.
        animatedView.layout(activity.viewBounds[0], activity.viewBounds[1], activity.viewBounds[2], activity.viewBounds[3]);
        animatedView.setVisibility(View.GONE);
        ((ImageView)animatedView).setImageBitmap(null);
        // The check keeps the bitmap from being recycled a second time.
        if(!activity.motionBitmap.isRecycled())
            activity.motionBitmap.recycle();
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    private final View animatedView;
    final DHKCustomerOrderShoppingListActivity activity;
}
