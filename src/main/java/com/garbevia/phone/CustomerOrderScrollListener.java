package com.garbevia.phone;

import android.view.View;
import android.widget.AbsListView;

/**
 * Triggers loading of the next page when the list is scrolled to its end and comes to rest.
 */
final class CustomerOrderScrollListener implements AbsListView.OnScrollListener {
    CustomerOrderScrollListener(DHKCustomerOrderShoppingListActivity productNavigationActivity) {
        activity = productNavigationActivity;
        reachedEnd = false;
    }

    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // True when the last item is visible, e.g. first 7 plus 5 visible equals 12 total.
        // totalItemCount > 0 excludes an empty list.
        if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
            reachedEnd = true;
            // Once loading is done, a footer that is still shown is cleared.
            if(activity.loadingDone && activity.footerProgress.getVisibility() == View.VISIBLE)
                activity.onLoadComplete();
        } else {
            reachedEnd = false;
        }
    }

    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The flag is reset so one reach of the end loads only one page.
        if(reachedEnd && scrollState == SCROLL_STATE_IDLE && !activity.loadingDone) {
            activity.loadNextPage(activity.requestAction);
            reachedEnd = false;
        }
    }

    boolean reachedEnd;
    final DHKCustomerOrderShoppingListActivity activity;
}
