package com.fenvetix.cashier.devicestore;

/**
 * How a paired reader is connected.
 */
public enum ConnectionType {
    AUDIO, BLUETOOTH
}
