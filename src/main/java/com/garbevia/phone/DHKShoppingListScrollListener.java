package com.garbevia.phone;

import android.view.View;
import android.widget.AbsListView;

/**
 * Requests the next page once the list reaches its end and scrolling stops.
 */
final class DHKShoppingListScrollListener implements AbsListView.OnScrollListener {
    DHKShoppingListScrollListener(DHKShoppingListActivity shoppingListActivity) {
        activity = shoppingListActivity;
        reachedEnd = false;
    }

    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // True when the last item is visible, e.g. 7 + 5 == 12.
        // totalItemCount > 0 excludes an empty list.
        if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
            reachedEnd = true;
            if(activity.loadingDone && activity.footerProgress.getVisibility() == View.VISIBLE)
                activity.onLoadComplete();
        } else {
            reachedEnd = false;
        }
    }

    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // reachedEnd is reset so each reach of the end loads once.
        if(reachedEnd && scrollState == SCROLL_STATE_IDLE && !activity.loadingDone) {
            activity.loadNextPage();
            reachedEnd = false;
        }
    }

    boolean reachedEnd;
    final DHKShoppingListActivity activity;
}
