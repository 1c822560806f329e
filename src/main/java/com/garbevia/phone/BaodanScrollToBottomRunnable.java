/*
 * When run, logs the scroll view's position and scrolls it toward the end of its content.
 */
package com.garbevia.phone;

import android.util.Log;
import android.widget.ScrollView;

class BaodanScrollToBottomRunnable implements Runnable {
    final BaodanListDetailActivity activity;
    private final ScrollView scrollView;

    BaodanScrollToBottomRunnable(BaodanListDetailActivity activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        Log.d("mylog", "scroll done: top:" + this.scrollView.getTop()
                + "; bottom:" + this.scrollView.getBottom()
                + "; getScrollY:" + this.scrollView.getScrollY());
        // getBottom is the view's lower edge within its parent, not the content height;
        // ScrollView.scrollTo clamps any larger offset to the last scrollable position.
        this.scrollView.scrollTo(0, this.scrollView.getBottom());
    }
}
