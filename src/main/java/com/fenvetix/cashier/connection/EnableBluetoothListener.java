/*
 * Click handler that dismisses its stored dialog and asks the connector to start Bluetooth; which
 * button was pressed and which dialog raised the click are both ignored.
 */
package com.fenvetix.cashier.connection;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.fenvetix.cashier.ui.custom.CustomDialog;

class EnableBluetoothListener implements OnClickListener {
	final SwiperConnector connector;
	private final CustomDialog dialog;

	EnableBluetoothListener(SwiperConnector connector, CustomDialog dialog) {
		this.connector = connector;
		this.dialog = dialog;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.dialog.dismiss();
		connector.startBluetooth();
	}
}
