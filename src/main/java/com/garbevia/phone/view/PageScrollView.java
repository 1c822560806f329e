/*
 * A horizontal pager holding a single horizontal LinearLayout, whose children are each forced to
 * the view's measured width so that each child is one page. When the finger lifts, the view
 * smooth-scrolls to the nearest page boundary. Each scroll change is reported to the registered
 * OnPageScrollListeners, which can read getCurrentPage. Scroll bars and fading edges are turned
 * off.
 */
package com.garbevia.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.Iterator;
import java.util.LinkedList;

public class PageScrollView extends HorizontalScrollView {

	private LinkedList scrollListeners = new LinkedList();
	private LinearLayout pageContainer;

	public PageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pageContainer = new LinearLayout(context);
		pageContainer.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		addView(pageContainer);

		// Setup no scroll bars
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
	}

	public void addOnPageScrollListener(OnPageScrollListener listener) {
		scrollListeners.add(listener);
	}

	public int getCurrentPage() {
		int screenWidth = getWidth();
		// Rounds to the nearest page: with width 480 and scrollX 250, (250 + 240) / 480 = 1, while
		// scrollX 230 gives 0. The width must be non-zero, so this needs the view to have been
		// laid out.
		return (getScrollX() + screenWidth / 2) / screenWidth;
	}

	@Override
	protected float getLeftFadingEdgeStrength() {
		// Zero strength removes the left and right fading edges.
		return 0;
	}

	@Override
	protected float getRightFadingEdgeStrength() {
		return 0;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
		for (int i = 0; i < pageContainer.getChildCount(); i++) {
			View child = pageContainer.getChildAt(i);
			// A fresh LayoutParams is set only when a child's width differs, so repeated measure
			// passes at the same width leave the params alone.
			if (child.getLayoutParams().width != screenWidth)
				child.setLayoutParams(new LinearLayout.LayoutParams(
						screenWidth, FrameLayout.LayoutParams.FILL_PARENT));
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onScrollChanged(int horizontalOrigin, int verticalOrigin,
			int oldHorizontalOrigin, int oldVerticalOrigin) {
		if (scrollListeners != null) {
			OnPageScrollListener listener;
			// Listeners are notified in registration order, each once per scroll change.
			for (Iterator iter = scrollListeners.iterator(); iter.hasNext(); listener
					.onPageScrolled(this))
				listener = (OnPageScrollListener) iter.next();

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		boolean isConsumed = super.onTouchEvent(motionEvent);

		// Check for up action
		int screenWidth = getWidth();
		// On ACTION_UP the view snaps to the nearest page using the same rounding as
		// getCurrentPage. For example, width 480 and scrollX 700 give (700 + 240) / 480 = 1, so it
		// scrolls to 480.
		if (motionEvent.getAction() == MotionEvent.ACTION_UP)
			smoothScrollTo(((getScrollX() + (screenWidth / 2)) / screenWidth)
					* screenWidth, 0);

		return isConsumed;
	}
}
