/*
 * Click handler that dismisses the dialog given at construction, not the clicked one, and then
 * tells the connector's listener to finish, but only when one is set.
 */
package com.fenvetix.cashier.connection;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.fenvetix.cashier.ui.custom.CustomDialog;

class CloseDialogListener implements OnClickListener {
	final SwiperConnector connector;
	private final CustomDialog dialog;

	CloseDialogListener(SwiperConnector connector, CustomDialog dialog) {
		this.connector = connector;
		this.dialog = dialog;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.dialog.dismiss();
		if(connector.listener != null){
			connector.listener.notifyFinish();
		}
	}

}
