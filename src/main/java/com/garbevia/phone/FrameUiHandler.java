/*
 * Advances the top banner pager by one page for each message whose what is 1; all other messages
 * are ignored.
 */
package com.garbevia.phone;

import android.os.Handler;
import android.os.Message;

/**
 * 主框架UI更新处理器。
 */
class FrameUiHandler extends Handler {
	final FrameActivityGroup group;

	FrameUiHandler(FrameActivityGroup group) {
		this.group =group;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			this.group.topBannerPager.nextPage();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
