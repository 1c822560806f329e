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
	 * Dismisses the dialog given to the constructor, not the clicked one. Notifies only when a
	 * listener is set.
	 */
	public void onClick(DialogInterface clicked, int which) {
		dialog.dismiss();
		if (connector.listener != null) {
			connector.listener.notifyFinish();
		}

	}

}
