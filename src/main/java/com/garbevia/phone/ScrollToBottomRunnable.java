/*
 * When run, logs the scroll view's top and bottom under the "mylog" tag, then scrolls the deal
 * detail view down by its bottom coordinate.
 */
package com.garbevia.phone;

import android.util.Log;
import android.widget.ScrollView;

class ScrollToBottomRunnable implements Runnable {
     final SearchDealDetailActivity activity;

    private final ScrollView scrollView;

     ScrollToBottomRunnable(
                            SearchDealDetailActivity searchDealDetailActivity,
                            ScrollView view) {
        super();
        activity = searchDealDetailActivity;
        scrollView = view;
    }

     @Override
     public void run() {
        String s = "mylog";
        StringBuilder stringbuilder = (new StringBuilder("scroll done: top:")).append(scrollView.getTop())
                                                                               .append("; bottom:");
        int i = scrollView.getBottom();

        Log.d(s, stringbuilder.append(i).toString());
        // scrollBy takes a relative offset. With bottom at 800, the content moves 800 pixels down,
        // and ScrollView clamps this to its scroll range, so the view ends at the bottom.
        scrollView.scrollBy(0, scrollView.getBottom());
    }
}
