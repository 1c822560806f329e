/*
 * Load-more button for BaodanListActivity: each click moves pageIndex forward by one, then starts
 * a BaodanLoadTask for the sale forms.
 */
package com.garbevia.phone;

import android.view.View;

class BaodanLoadMoreListener implements View.OnClickListener
{
	final BaodanListActivity	activity;
	
	BaodanLoadMoreListener(BaodanListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		this.activity.pageIndex = (this.activity.pageIndex + 1);
		new BaodanLoadTask(this.activity).execute(new String[0]);
	}
}
