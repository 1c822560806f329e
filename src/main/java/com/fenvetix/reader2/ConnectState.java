/*
 * Connection flag: connectDevice proceeds only from disconnected, and isConnected tests for
 * connected.
 */
package com.fenvetix.reader2;

public enum ConnectState {

	STATE_CONNECTED, STATE_DISCONNECTED;
}
