/*
 * Retry handler: dismisses the dialog given at construction, not the clicked one, and asks the
 * connector to start Bluetooth again, whichever button was pressed.
 */
package com.fenvetix.cashier.connection;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.fenvetix.cashier.ui.custom.CustomDialog;

class RetryBluetoothListener implements OnClickListener {
	final SwiperConnector connector;
	private final CustomDialog dialog;

	RetryBluetoothListener(SwiperConnector connector, CustomDialog dialog) {
		this.connector = connector;
		this.dialog = dialog;
	}

	public void onClick(DialogInterface dialog, int which) {
		RetryBluetoothListener.this.dialog.dismiss();
		connector.startBluetooth();
	}
}
