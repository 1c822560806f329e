/*
 * Drives load-more paging. onScroll notes whether the last row is visible, and
 * onScrollStateChanged starts the next page once scrolling stops there while data remains.
 */
package com.garbevia.phone.couponorder;

import android.view.View;
import android.widget.AbsListView;

/**
 * Scroll listener implementing infinite-scroll (pull-to-load-more).
 */
class CustomerShoppingListScrollListener implements AbsListView.OnScrollListener {

    final CustomerCouponOrderShoppingListActivity activity;
    boolean atBottom;

    CustomerShoppingListScrollListener(CustomerCouponOrderShoppingListActivity activity) {
        this.activity = activity;
        this.atBottom = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first 10, visible 5 and total 15 is the bottom; an empty list never counts
        // as the bottom.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
            atBottom = true;
            // When everything is loaded but the footer progress is still showing, onDataLoaded is
            // called again to update it.
            if (activity.dataLoaded && activity.footerProgress.getVisibility() == View.VISIBLE) {
                activity.onDataLoaded();
            }
        } else {
            atBottom = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (atBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !activity.dataLoaded) {
            activity.loadNextPage(activity.requestAction);
            // Reset so that one stop at the bottom requests only one page.
            atBottom = false;
        }
    }
}
