/*
 * Cleans up after the shopping list's fly-to-cart animation: when it ends, the moving image view
 * is moved back to the activity's viewBounds, hidden and emptied, and the shared product bitmap is
 * recycled.
 */
package com.garbevia.phone;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class ShoppingFlyAnimationListener implements Animation.AnimationListener {
  final ShoppingListActivity activity;
  private final View targetView;

  ShoppingFlyAnimationListener(ShoppingListActivity shoppingListActivity, final View targetView) {
    this.activity = shoppingListActivity;
    this.targetView = targetView;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    this.targetView.clearAnimation();
    this.targetView.layout(this.activity.viewBounds[0], this.activity.viewBounds[1], this.activity.viewBounds[2], this.activity.viewBounds[3]);
    this.targetView.setVisibility(View.GONE);
    ((ImageView) this.targetView).setImageBitmap(null);
    // The view drops the bitmap first so it no longer draws it, and the isRecycled check stops a
    // second end from recycling it twice.
    if (!this.activity.productBitmap.isRecycled()) {
      this.activity.productBitmap.recycle();
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }
}
