/*
 * Drives paging for the shopping list. onScroll records whether the last row is visible, and
 * onScrollStateChanged loads the next page when scrolling stops there and loadingDone is still
 * false.
 */
package com.garbevia.phone.shoporder;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class ShoppingListScrollListener implements OnScrollListener {
    final ShopOrderShoppingListActivity activity;
    /**
     * True while the last list item is in view; set by onScroll and read when scrolling settles.
     */
    boolean atBottom;

    ShoppingListScrollListener(ShopOrderShoppingListActivity activityRef) {
        activity = activityRef;
        atBottom = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with rows 10 to 19 visible out of 20, 10 + 10 equals 20, so the bottom is
        // reached; an empty list never counts.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount > 0) {
            atBottom = true;
            if (activity.loadingDone) {
                // 已经加载完毕
                if (activity.progressBar.getVisibility() == View.VISIBLE)
                    activity.showLoadComplete();
            }
        } else {
            atBottom = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acting only on the idle state loads once per stop, not on every scroll callback.
        if (atBottom && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            if (!activity.loadingDone) {
                // 没有加载完毕
                activity.loadNextPage(activity.action);
                // Cleared when a load starts, so a later idle at the bottom can request
                // again.
                atBottom = false;
            }
        }
    }
}
