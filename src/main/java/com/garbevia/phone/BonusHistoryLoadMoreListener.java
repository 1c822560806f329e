/*
 * Load-more click for the bonus history list: unless noMoreData is set, advances pageIndex by one
 * and starts another BonusHistoryLoadTask.
 */
package com.garbevia.phone;

import android.view.View;

class BonusHistoryLoadMoreListener implements View.OnClickListener
{
	final BonusHistoryActivity	activity;
	
	BonusHistoryLoadMoreListener(BonusHistoryActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		if (!this.activity.noMoreData) {
			this.activity.pageIndex = (this.activity.pageIndex + 1);
			new BonusHistoryLoadTask(this.activity).execute(new Void[0]);
		}
	}
}
