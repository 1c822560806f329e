/*
 * Drives paging of the online product list. onScroll records whether the last row is visible. When
 * scrolling then stops there, onScrollStateChanged asks the activity to load the next page with
 * its current action.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.AbsListView;

class OnlineShoppingListScrollListener implements AbsListView.OnScrollListener {
  boolean atEnd;
  final ShoppingListOnlineActivity activity;

  OnlineShoppingListScrollListener(ShoppingListOnlineActivity shoppingListOnlineActivity) {
    this.activity = shoppingListOnlineActivity;
    this.atEnd = false;
  }

  @Override
  public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    // An empty list never counts as the end.
    if ((firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount > 0)) {
      // For example, first 10 plus visible 5 equals total 15, so the last row is on screen.
      this.atEnd = true;
      // Once all pages are loaded, showLoadComplete is called again while the progress bar is
      // still visible.
      if (this.activity.loadComplete && this.activity.progressBar.getVisibility() == View.VISIBLE) {
        this.activity.showLoadComplete();
      }
    } else {
      this.atEnd = false;
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    // Resetting atEnd means one stop at the end triggers one load.
    if ((this.atEnd) && (scrollState == SCROLL_STATE_IDLE) && (!this.activity.loadComplete)) {
      this.activity.loadMore(this.activity.action);
      this.atEnd = false;
    }
  }
}
