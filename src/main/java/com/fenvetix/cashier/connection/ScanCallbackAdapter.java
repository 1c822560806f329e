/*
 * Receives scan events for the connector. Finding the target runs the same open-and-connect steps
 * as a list pick; a finished scan, with nothing connecting or connected, reports the end of
 * searching and passes the found set on.
 */
package com.fenvetix.cashier.connection;

import com.fenvetix.android.swiper.ReaderModel;
import com.fenvetix.cashier.bluetooth.scan.ScanCallback;
import com.fenvetix.cashier.devicestore.DeviceInfo;

import java.util.Set;

class ScanCallbackAdapter implements ScanCallback {
	private final DeviceInfo device;
	final SwiperConnector connector;

	ScanCallbackAdapter(SwiperConnector connector, DeviceInfo device) {
		this.connector = connector;
		this.device = device;
	}

	public void onFinished(Set result) {
		// Results arriving once the connector is no longer initialized are dropped.
		if (!connector.initialized) {
			return;
		}
		connector.dismissDialog();
		boolean connecting = connector.connecting;
		// only offer the found devices when nothing is connecting any more
		if (!connecting && !connector.swiperManager.isDeviceConnected()) {
			connector.listener.onConnectionState(SearchState.FINISH_SEARCHING);
			connector.updateDevices(result);
		}
	}

	public void onTargetDeviceFound(DeviceInfo deviceFound) {
		connector.swiperManager.saveDefaultSwiper(ReaderModel.QV30E_BLUETOOTH);
		connector.swiperManager.openSwiper(ReaderModel.QV30E_BLUETOOTH);
		// Configures the device given to the constructor; deviceFound is not used.
		connector.swiperManager.setDeviceConfig(device);
		connector.startConnection();
	}
}
