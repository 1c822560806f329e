/*
 * Handles the positive button of the delete confirmation dialog by starting the background delete
 * through the activity's deleteData.
 */
package com.fenvetix.cashier.ui.phone.remittance;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final RemittanceEditHistoryCardActivity activity;
	
	DeleteConfirmListener(RemittanceEditHistoryCardActivity activity) {
	    this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.deleteData();
	}
}
