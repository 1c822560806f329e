/*
 * Click handler that dismisses its dialog and opens the device management screen.
 */
package com.fenvetix.cashier.connection;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import com.fenvetix.cashier.ui.custom.CustomDialog;
import com.fenvetix.cashier.ui.phone.common.DeviceManagementActivity;

class OpenDeviceManagementListener implements OnClickListener {
	final SwiperConnector connector;
	private final CustomDialog dialog;

	OpenDeviceManagementListener(SwiperConnector connector,
			CustomDialog dialog) {
		this.connector = connector;
		this.dialog = dialog;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.dialog.dismiss();
		// The connector's context must be an Activity for these casts; its own intent is
		// retargeted in place, so any extras it carries go along to the new screen.
		Intent intent = ((Activity) connector.context).getIntent();
		intent.setClass(connector.context, DeviceManagementActivity.class);
		((Activity) connector.context).startActivity(intent);
	}
}
