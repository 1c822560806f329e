/*
 * Sends the frame group back one screen when the top navigation back control is clicked.
 */
package com.garbevia.phone;

import android.view.View;

/**
 * 顶部导航后退事件监听器。
 */
class FrameNavClickListener implements View.OnClickListener {
	final FrameActivityGroup group;

	FrameNavClickListener(FrameActivityGroup group) {
		this.group = group;
	}

	@Override
	public void onClick(View v) {
		this.group.goBack();
	}
}
