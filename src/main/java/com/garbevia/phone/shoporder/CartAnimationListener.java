/*
 * Cleans up after the fly-to-cart image animation: when it ends, the image view is put back at the
 * rectangle stored in the activity's motionRect, hidden, and its bitmap released.
 */
package com.garbevia.phone.shoporder;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * 简单动画监听者
 */
class CartAnimationListener implements Animation.AnimationListener {
  private final View animatedView;
  final FXPShopOrderShoppingListActivity activity;

  CartAnimationListener(FXPShopOrderShoppingListActivity activity, View animatedView) {
    this.activity = activity;
    this.animatedView = animatedView;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // 动画结束时，恢复imageView原状态，并把imageView隐藏
    animatedView.clearAnimation();
    animatedView.layout(activity.motionRect[0], activity.motionRect[1],
        activity.motionRect[2], activity.motionRect[3]);
    animatedView.setVisibility(View.GONE);
    ImageView ivImage = (ImageView) animatedView;
    // The view drops its bitmap before the shared snapshot is recycled, so it never draws a
    // recycled bitmap, and the isRecycled check stops a second recycle call.
    ivImage.setImageBitmap(null);
    if (!activity.snapshot.isRecycled()) {
      activity.snapshot.recycle();
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }
}
