package com.garbevia.phone;

import android.widget.AbsListView;

/**
 * Requests the next page once the list reaches its end and scrolling stops.
 */
final class ShoppingListScrollListener implements AbsListView.OnScrollListener {
    ShoppingListScrollListener(DHKShoppingListActivity shoppingListActivity) {
        activity = shoppingListActivity;
        reachedEnd = false;
    }

    public void onScroll(AbsListView absListView, int i, int j, int k) {
        // True when the last item is visible, e.g. 7 + 5 == 12. k > 0 excludes an empty list.
        if(i + j == k && k > 0) {
            reachedEnd = true;
            if(activity.loadingDone && activity.footerProgress.getVisibility() == 0)
                activity.onLoadComplete();
        } else {
            reachedEnd = false;
        }
    }

    public void onScrollStateChanged(AbsListView absListView, int i) {
        // 0 is SCROLL_STATE_IDLE. reachedEnd is reset so each reach of the end loads once.
        if(reachedEnd && i == 0 && !activity.loadingDone) {
            activity.loadNextPage();
            reachedEnd = false;
        }
    }

    boolean reachedEnd;
    final DHKShoppingListActivity activity;
}
