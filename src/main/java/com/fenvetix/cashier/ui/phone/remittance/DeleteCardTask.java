/*
 * Runs on the worker thread started by deleteData and asks the server to delete the card with the
 * activity's cardId. It reports each stage to the activity's handler with the literal codes behind
 * DIALOG_SHOW, NEXT_STEP, ERROR_MSG and DIALOG_CANCEL.
 */
package com.fenvetix.cashier.ui.phone.remittance;

import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.model.KeyValueBean;
import com.fenvetix.cashier.network.api.CashierApi;

final class DeleteCardTask implements Runnable {
	final RemittanceEditHistoryCardActivity activity;
	
	DeleteCardTask(RemittanceEditHistoryCardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			// show progress dialog
			this.activity.defaultHandler.sendEmptyMessage(0);
			KeyValueBean beans = CashierApi.getInstance().deleteUserCard(
					this.activity.cardId, AppConfig.Remittance.BUSINESS_TYPE);
			String resCode = beans.key;
			// The server message is stored before branching so that ERROR_MSG can display it; only
			// "0000" counts as success.
			this.activity.info = beans.value;
			if (resCode.equals("0000")) {
				// go to next step
				this.activity.defaultHandler.sendEmptyMessage(3);
			} 
			else {
				// show error message
				this.activity.defaultHandler.sendEmptyMessage(4);
			}
		} catch (Exception ex) {
			// cancel progress dialog
			this.activity.defaultHandler.sendEmptyMessage(1);
			this.activity.showNetworkError(ex);
		}
	}
}
