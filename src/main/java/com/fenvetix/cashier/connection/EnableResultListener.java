/*
 * Once the Bluetooth enable request returns, dismisses the connector's dialog and connects,
 * whether or not enabling succeeded.
 */
package com.fenvetix.cashier.connection;

import com.fenvetix.cashier.bluetooth.scan.EnableCallback;

class EnableResultListener implements EnableCallback {
	final SwiperConnector connector;

	EnableResultListener(SwiperConnector connector) {
		this.connector = connector;
	}

	public void onEnableResult(boolean enabled) {
		connector.dismissDialog();
		connector.connect();
	}
}
