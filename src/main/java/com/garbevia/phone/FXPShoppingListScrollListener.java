package com.garbevia.phone;

import android.view.View;
import android.widget.AbsListView;

/**
 * 列表滚动到底部加载更多监听器。
 */
class FXPShoppingListScrollListener implements AbsListView.OnScrollListener {
	final FXPShoppingListActivity activity;
	boolean reachedEnd;

	FXPShoppingListScrollListener(FXPShoppingListActivity activity) {
		this.activity = activity;
		this.reachedEnd = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// True when the last row is visible, e.g. first 10 + visible 5 == total 15. An empty list
		// never counts.
		if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount > 0) {
			reachedEnd = true;
			if (activity.loadingDone && activity.footerProgress.getVisibility() == View.VISIBLE) {
				activity.onLoadComplete();
			}
		} else {
			reachedEnd = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only when scrolling stops at the end and loadingDone is false; reachedEnd is then
		// cleared so one stop gives one load.
		if (reachedEnd && scrollState == SCROLL_STATE_IDLE) {
			if (!activity.loadingDone) {
				activity.loadNextPage();
				reachedEnd = false;
			}
		}
	}
}
