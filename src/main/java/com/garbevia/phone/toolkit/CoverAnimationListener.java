/*
 * Clears a CoverView's animating flag when its slide animation ends, so the cover touch listeners
 * accept touches again.
 */
package com.garbevia.phone.toolkit;

import android.view.animation.Animation;

/**
 * 
 * @Description: cover滑动动画结束时清除动画状态
 */
class CoverAnimationListener implements Animation.AnimationListener {

	final CoverView cover;

	CoverAnimationListener(CoverView cover) {
		this.cover = cover;
	}

	public void onAnimationStart(Animation animation) {

	}

	public void onAnimationRepeat(Animation animation) {

	}

	public void onAnimationEnd(Animation animation) {
		cover.animating = false;
	}

}
