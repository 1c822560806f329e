/*
 * When run, logs the ScrollView's top and bottom, then scrolls down by its bottom coordinate.
 * scrollBy is relative, and ScrollView stops at the end of its content.
 */
package com.garbevia.phone;

import android.util.Log;
import android.widget.ScrollView;

class SwipeCardScrollToBottomRunnable implements Runnable {
    private final ScrollView scrollView;

	final SwipeCardListDetailActivity activity;

	SwipeCardScrollToBottomRunnable(SwipeCardListDetailActivity activity, ScrollView sc) {
		this.activity = activity;
    	scrollView = sc;
	}

    @Override
    public void run() {
        Log.d("mylog", "scroll done: top:" + scrollView.getTop() + "; bottom:" + scrollView.getBottom());
        scrollView.scrollBy(0, scrollView.getBottom());
    }

}
