/*
 * Forwards a click on the delete button to the activity, which opens the confirmation dialog
 * before any deletion happens.
 */
package com.fenvetix.cashier.ui.phone.remittance;

import android.view.View;

final class DeleteButtonListener implements View.OnClickListener {
	final RemittanceEditHistoryCardActivity activity;
	
	DeleteButtonListener(RemittanceEditHistoryCardActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(View v) {
        this.activity.createDeleteDataDialog();
    }
}
