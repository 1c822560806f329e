/*
 * Handles a pick in the device list dialog: it closes the dialog, saves and opens the Bluetooth
 * reader model, hands it the chosen device and starts connecting.
 */
package com.fenvetix.cashier.connection;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.fenvetix.android.swiper.ReaderModel;
import com.fenvetix.cashier.devicestore.DeviceInfo;
import com.fenvetix.cashier.ui.custom.CustomListViewDialog;

class DeviceItemClickListener implements OnItemClickListener {
	final SwiperConnector connector;
	private final CustomListViewDialog dialog;

	DeviceItemClickListener(SwiperConnector connector,
			CustomListViewDialog dialog) {
		this.connector = connector;
		this.dialog = dialog;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		dialog.dismiss();
		connector.swiperManager.saveDefaultSwiper(ReaderModel.QV30E_BLUETOOTH);
		connector.swiperManager.openSwiper(ReaderModel.QV30E_BLUETOOTH);
		// The position indexes the connector's devices list, so that list must hold DeviceInfo
		// entries in the same order the dialog shows them.
		connector.swiperManager.setDeviceConfig((DeviceInfo) connector.devices.get(position));
		connector.startConnection();
	}
}
