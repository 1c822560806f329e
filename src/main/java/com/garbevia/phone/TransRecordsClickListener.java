/*
 * Requests the next page of wallet transactions. It increments pageIndex and starts a
 * TransRecordsLoadTask with no arguments.
 */
package com.garbevia.phone;

import android.view.View;

class TransRecordsClickListener implements View.OnClickListener {

	final WalletTransRecordsActivity activity;

	TransRecordsClickListener(WalletTransRecordsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.pageIndex++;
		TransRecordsLoadTask loadTask = new TransRecordsLoadTask(this.activity);
		loadTask.execute(new String[0]);
	}
}
