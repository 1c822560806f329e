package com.fenvetix.cashier.connection;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.fenvetix.cashier.ui.custom.CustomDialog;

class CancelDialogListener implements OnClickListener {
	final SwiperConnector connector;
	private final CustomDialog dialog;

	CancelDialogListener(SwiperConnector connector, CustomDialog dialog) {
		this.connector = connector;
		this.dialog = dialog;
	}

	/**
	 * Dismisses the dialog given to the constructor, not arg0. Notifies only when a listener is
	 * set.
	 */
	public void onClick(DialogInterface arg0, int arg1) {
		dialog.dismiss();
		if (connector.listener != null) {
			connector.listener.notifyFinish();
		}

	}

}
