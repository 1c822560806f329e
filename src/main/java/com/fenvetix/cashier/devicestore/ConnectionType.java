package com.fenvetix.cashier.devicestore;

/**
 * How a card reader is connected: through the headset jack or over Bluetooth.
 */
public enum ConnectionType {
	AUDIO, BLUETOOTH
}
