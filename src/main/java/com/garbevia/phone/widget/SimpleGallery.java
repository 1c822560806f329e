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

	public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1,
			float velocityX, float velocityY)
	{
		int keyDown;
		// Each fling becomes a single key step, so one fling moves exactly one item. A rightward
		// swipe selects the previous item.
		if (motionEvent1.getX() > motionEvent.getX())
			keyDown = KeyEvent.KEYCODE_DPAD_LEFT;
		else
			keyDown = KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyDown, null);
		return true;
	}

	protected void onLayout(boolean flag, int i, int j, int k, int l)
	{
		// Layout is skipped within 250 ms of the last scroll, so a relayout does not interrupt
		// scrolling.
		if (Math.abs(SystemClock.uptimeMillis() - lastScrollTime) > 250L)
			super.onLayout(flag, i, j, k, l);
	}

	public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1,
			float f, float f1)
	{
		lastScrollTime = SystemClock.uptimeMillis();
		return super.onScroll(motionEvent, motionEvent1, f, f1);
	}
}
