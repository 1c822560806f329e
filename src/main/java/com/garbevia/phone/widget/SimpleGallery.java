/*
 * A Gallery that moves one item per fling by turning the fling into a left or right D-pad key
 * press. It drops layout passes that arrive within 250 ms of the last scroll event. Child drawing
 * cache is kept enabled.
 */
package com.garbevia.phone.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class SimpleGallery extends Gallery
{
	long lastScrollTime;

	public SimpleGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setAlwaysDrawnWithCacheEnabled(true);
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY)
	{
		int keyDown;
		// A drag toward larger x maps to DPAD_LEFT and moves to the previous item; a drag the
		// other way moves to the next.
		if (e2.getX() > e1.getX())
			keyDown = KeyEvent.KEYCODE_DPAD_LEFT;
		else
			keyDown = KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyDown, null);
		// The fling is always reported as handled and super is never called, so Gallery's own
		// fling scrolling does not run.
		return true;
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		// For example, a layout 100 ms after a scroll is skipped, while one 300 ms later goes
		// through.
		if (Math.abs(SystemClock.uptimeMillis() - lastScrollTime) > 250L)
			super.onLayout(changed, left, top, right, bottom);
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY)
	{
		lastScrollTime = SystemClock.uptimeMillis();
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
}
