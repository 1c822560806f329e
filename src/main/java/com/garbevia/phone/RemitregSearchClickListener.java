/*
 * Increments pageIndex before starting a RemitregSearchTask with "getData", so the task requests
 * the next page.
 */
package com.garbevia.phone;

import android.view.View;

/*点击加载更多汇款登记*/
class RemitregSearchClickListener implements View.OnClickListener {

	final WalletRemitregSearchActivity activity;

	RemitregSearchClickListener(WalletRemitregSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.pageIndex++;
		new RemitregSearchTask(this.activity).execute(new String[]{"getData"});
	}
}
