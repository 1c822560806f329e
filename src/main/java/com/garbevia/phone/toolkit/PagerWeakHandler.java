/*
 * Removes the pager's covers when a message with what 100 arrives; other messages are ignored, and
 * the pager is held only through a weak reference.
 */
package com.garbevia.phone.toolkit;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class PagerWeakHandler extends Handler {
	WeakReference pagerRef;

	PagerWeakHandler(ToolkitViewPager viewPager) {
		pagerRef = new WeakReference(viewPager);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			ToolkitViewPager.removeCovers();
			break;
		}
	}
}
