/*
 * Takes a touch on the lower cover only in its visible part and only when no slide is running,
 * then closes the covers. With offset 240, a touch at y 100 falls through and one at y 300 is
 * taken.
 */
package com.garbevia.phone.toolkit;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class DownCoverTouchListener implements View.OnTouchListener {
	
	final ToolkitViewPager pager;

	DownCoverTouchListener(ToolkitViewPager pager) {
		this.pager = pager;
	}

	public boolean onTouch(View v, MotionEvent event) {
		CoverView downCover = (CoverView) v;

		if ((downCover.getOffset() <= 10 || downCover.getOffset() <= event
				.getY())
				&& !downCover.isAnimating()) {

			Log.d("mylog", "downCover clicked!");
			downCover.setAnimating(true);
			pager.slideCovers(true);
			return true;
		} else
			return false;
	}

}
