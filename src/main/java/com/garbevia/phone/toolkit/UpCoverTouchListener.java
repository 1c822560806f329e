/*
 * Takes a touch on the upper cover only in its still-visible top part and only when no slide is
 * running, then closes the covers. With height 400 and offset -240, a touch at y 100 is taken and
 * one at y 300 falls through.
 */
package com.garbevia.phone.toolkit;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class UpCoverTouchListener implements View.OnTouchListener {

	final ToolkitViewPager pager;

	UpCoverTouchListener(ToolkitViewPager pager) {
		this.pager = pager;
	}

	public boolean onTouch(View v, MotionEvent event) {
		CoverView upCover = (CoverView) v;
		if ((upCover.getOffset() >= -10 || upCover.getOffset() + upCover.getHeight() >= event
				.getY()) && !upCover.isAnimating()) {
			Log.d("mylog", "upCover clicked!");
			upCover.setAnimating(true);
			pager.slideCovers(true);
			return true;
		} else
			return false;
	}

}
