/*
 * Drives page-by-page loading as the list scrolls. onScroll records in atBottom whether the last
 * row is visible. When scrolling then stops at the bottom, onScrollStateChanged asks the activity
 * for the next page, unless the activity reports loading complete.
 */
package com.garbevia.phone.couponorder;

import android.view.View;
import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final ShopCouponOrderShoppingListActivity activity;
    boolean atBottom;

    LoadMoreScrollListener(ShopCouponOrderShoppingListActivity activity) {
        this.activity = activity;
        atBottom = false;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first 10, visible 5 and total 15 counts as the bottom. An empty list (total
        // 0) is never treated as the bottom.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
            atBottom = true;
            if (activity.loadComplete && activity.progressBar.getVisibility() == View.VISIBLE) {
                activity.showLoadComplete();
            }
        } else {
            atBottom = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (atBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !activity.loadComplete) {
            activity.loadNextPage(activity.requestAction);
            // Cleared so a second idle event at the same spot does not request another page until
            // onScroll sees the bottom again.
            atBottom = false;
        }
    }
}
