/*
 * Each tap loads the next page of the self-pay list, until the activity reports that all pages are
 * loaded.
 */
package com.garbevia.phone;

import android.view.View;

class OnlinePaySelfListClickListener implements View.OnClickListener {

	final OnlinePaySelfListActivity activity;

	OnlinePaySelfListClickListener(OnlinePaySelfListActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		if (!activity.allLoaded) {

			activity.pageIndex++;

			new OnlinePaySelfListLoadTask(this.activity).execute();
		}
	}

}
