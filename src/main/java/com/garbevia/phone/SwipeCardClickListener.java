/*
 * Loads the next page of card swipe records on click. Unless noMoreData is set, it increments
 * pageIndex and starts a SwipeCardLoadTask.
 */
package com.garbevia.phone;

import android.view.View;

class SwipeCardClickListener implements View.OnClickListener {

	final SwipeCardListActivity activity;

	SwipeCardClickListener(SwipeCardListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (false == this.activity.noMoreData) {
			this.activity.pageIndex++;
			SwipeCardLoadTask loadTask = new SwipeCardLoadTask(this.activity);
			loadTask.execute(new Void[0]);
		}
	}
}
