package com.fenvetix.cashier.connection;

/**
 * The steps of a reader session that a payment page hears of.
 */
public enum DeviceEvent {
    DEVICE_PLUGGED, VALIDATION_START, SWIPE_TIMEOUT, PIN_INPUT_TIMEOUT, RND_ERROR, WAITING_FOR_CARD_SWIPE,
    WAITING_FOR_PIN_INPUT, REQUEST_SEC_ISS, SEARCHING, OPENING_BLUETOOTH, REQUEST_BLUETOOTH_OPEN
}
