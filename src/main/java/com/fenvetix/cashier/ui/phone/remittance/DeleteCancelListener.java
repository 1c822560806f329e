/*
 * Handles the negative button of the delete confirmation dialog: it only cancels the dialog, so no
 * delete request is sent.
 */
package com.fenvetix.cashier.ui.phone.remittance;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {
	final RemittanceEditHistoryCardActivity activity;
	
	DeleteCancelListener(RemittanceEditHistoryCardActivity activity) {
	    this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
