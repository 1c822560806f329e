/*
 * A Runnable that logs the scroll view's top and bottom, then scrolls it down by its bottom
 * coordinate.
 */
package com.garbevia.phone;

import android.util.Log;
import android.widget.ScrollView;

final class DealDetailScrollRunnable implements Runnable {
    DealDetailScrollRunnable(DealListDetailActivity dealListDetailActivity, ScrollView scrollView) {
        activity = dealListDetailActivity;
        this.scrollView = scrollView;
    }

    public void run() {
        Log.d("mylog", (new StringBuilder()).append("scroll done: top:").append(scrollView.getTop()).append("; bottom:").append(scrollView.getBottom()).toString());
        // ScrollView clamps the scroll target to its content, so with a bottom of 1200 and 300
        // pixels left to scroll, it stops at the end.
        scrollView.scrollBy(0, scrollView.getBottom());
    }

    private final ScrollView scrollView;
    final DealListDetailActivity activity;
}
