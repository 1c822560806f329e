/*
 * Hides the menu frame and its mask when the hide animation ends, so both stay visible until the
 * animation has played out.
 */
package com.garbevia.phone;

import android.view.View;
import android.view.animation.Animation;

/**
 * 隐藏菜单框事件
 */
class HideViewsAnimationListener implements Animation.AnimationListener {
	final FrameActivityGroup group;

	HideViewsAnimationListener(FrameActivityGroup group) {
		this.group = group;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.group.menuFrame.setVisibility(View.INVISIBLE);
		this.group.menuMask.setVisibility(View.INVISIBLE);
		animation.cancel();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
