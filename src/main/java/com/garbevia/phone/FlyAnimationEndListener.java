/*
 * Cleans up after the fly-to-cart animation by moving the image back to the saved item bounds,
 * hiding and emptying it, and freeing the product bitmap.
 */
package com.garbevia.phone;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * 商品飞购物车动画结束监听器。
 */
class FlyAnimationEndListener implements Animation.AnimationListener {
	final FXPShoppingListActivity activity;
	private final View view;

	FlyAnimationEndListener(FXPShoppingListActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.clearAnimation();
		view.layout(activity.itemBounds[0], activity.itemBounds[1], activity.itemBounds[2],
				activity.itemBounds[3]);
		view.setVisibility(View.GONE);
		((ImageView) view).setImageBitmap(null);
		if (!activity.productBitmap.isRecycled()) {
			activity.productBitmap.recycle();
		}
	}


	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
