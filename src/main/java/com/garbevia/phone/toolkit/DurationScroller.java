/*
 * Scales each startScroll duration by scaleFactor before passing it on; at the initial factor 1 a
 * 250 ms scroll stays 250 ms, and a factor of 2 would give 500 ms.
 */
package com.garbevia.phone.toolkit;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/*
 * 可自定义滑动时间的Scroller
 */
public class DurationScroller extends Scroller {

	private double scaleFactor = 1;

	public DurationScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY,
			int dx, int dy, int duration) {
		// 取得自定义滑动时间
		duration = (int) (duration * scaleFactor);
		super.startScroll(startX, startY, dx, dy, duration);
	}

}
