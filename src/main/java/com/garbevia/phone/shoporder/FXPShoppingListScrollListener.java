/*
 * Pages the shopping list as the user scrolls. onScroll notes whether the last row is visible, and
 * onScrollStateChanged requests the next page with the host's current action when scrolling stops
 * at the end and loading is not yet complete.
 */
package com.garbevia.phone.shoporder;

import android.view.View;
import android.widget.AbsListView;

/**
 * Handles scroll events for infinite scroll pagination.
 */
class FXPShoppingListScrollListener implements AbsListView.OnScrollListener {

    final FXPShopOrderShoppingListActivity activity;

    /**
     * True while the last row is visible; onScrollStateChanged reads it and clears it after
     * requesting a page.
     */
    boolean atListEnd;

    FXPShoppingListScrollListener(FXPShopOrderShoppingListActivity activity) {
        this.activity = activity;
        atListEnd = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // E.g. first 20 with 4 visible of 24 total puts the last row on screen; an empty list
        // never counts as the end.
        if ((firstVisibleItem + visibleItemCount == totalItemCount)
                && totalItemCount > 0) {
            atListEnd = true;
            // If everything is loaded but the progress bar is still visible, showLoadComplete is
            // called again.
            if (activity.isLoadComplete) {
                if (activity.progressBar.getVisibility() == View.VISIBLE) {
                    activity.showLoadComplete();
                }
            }
        } else {
            atListEnd = false;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (atListEnd) {
            if (!activity.isLoadComplete
                    && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                activity.loadNextPage(activity.currentAction);
                // Reset so a single stop at the end requests one page until onScroll reports the
                // end again.
                atListEnd = false;
            }
        }

    }

}
