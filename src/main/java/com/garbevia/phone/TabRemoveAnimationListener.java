/*
 * Finishes a tab's exit animation: the outgoing container is emptied, hidden and cleared of its
 * animation, and then the tab's activity may be destroyed.
 */
package com.garbevia.phone;

import android.view.View;
import android.view.animation.Animation;

/**
 * Tab移除动画结束监听器。
 */
class TabRemoveAnimationListener implements Animation.AnimationListener {
	final FrameActivityGroup group;
	private final boolean keepActivity;
	private final String tabId;

	TabRemoveAnimationListener(FrameActivityGroup group, boolean keepActivity, String tabId) {
		this.group=group;
		this.keepActivity = keepActivity;
		this.tabId = tabId;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.group.clearContainer(this.group.outgoingContainer);
		this.group.outgoingContainer.clearAnimation();
		this.group.outgoingContainer.setVisibility(View.GONE);
		animation.cancel();
		// The activity is destroyed when keepActivity is true and the tab is not the root
		// activity, or when the tab id ends with ".PhoneToolActivity"; in every other case it is
		// kept.
		if (!(keepActivity && !this.tabId.equals(this.group.rootActivity)) && !this.tabId.endsWith(".PhoneToolActivity")) {
		} else {
			this.group.getLocalActivityManager().destroyActivity(this.tabId, true);
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
