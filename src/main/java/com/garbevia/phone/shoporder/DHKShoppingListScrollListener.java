/*
 * Drives paging for the shopping list as the user scrolls. onScroll records whether the last row
 * is on screen, and onScrollStateChanged asks the host to load more once scrolling stops there,
 * unless all data is loaded.
 */
package com.garbevia.phone.shoporder;

import android.view.View;
import android.widget.AbsListView;

/**
 * Handles scroll events for infinite scroll pagination.
 */
class DHKShoppingListScrollListener implements AbsListView.OnScrollListener {

    final DHKShopOrderShoppingListActivity activity;

    /**
     * Set by onScroll while the last row is visible; read and cleared by onScrollStateChanged.
     */
    boolean atListEnd;

    DHKShoppingListScrollListener(DHKShopOrderShoppingListActivity activity) {
        this.activity = activity;
        atListEnd = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // E.g. first 10 with 5 visible of 15 total means the last row is on screen; totalItemCount
        // > 0 keeps an empty list from counting as the end.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
            atListEnd = true;
            // With all data loaded but the progress bar still showing, the host's onLoadFinished
            // is called again.
            if (activity.loadFinished && activity.progressBar.getVisibility() == View.VISIBLE) {
                activity.onLoadFinished();
            }
        } else {
            atListEnd = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (atListEnd) {
            if (!activity.loadFinished && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                activity.loadMore(activity.action);
                // Cleared after asking, so one stop at the end triggers one loadMore until
                // onScroll sees the end again.
                atListEnd = false;
            }
        }
    }
}
