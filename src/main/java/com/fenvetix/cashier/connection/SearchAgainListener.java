/*
 * Search-again handler: after dismissing its dialog it starts a new connection attempt when the
 * connector has no devices (null or empty list), otherwise it shows the list of devices already
 * found.
 */
package com.fenvetix.cashier.connection;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.fenvetix.cashier.ui.custom.CustomDialog;

class SearchAgainListener implements OnClickListener {
	final SwiperConnector connector;
	private final CustomDialog dialog;

	SearchAgainListener(SwiperConnector connector, CustomDialog dialog) {
		this.connector = connector;
		this.dialog = dialog;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.dialog.dismiss();
		if (connector.devices == null || connector.devices.size() == 0) {
			connector.startConnection();
		} else {
			connector.showDeviceListDialog();
		}
		
	}
}
