/*
 * Names the stages of reader search and sign-up, split by audio or Bluetooth path, plus online
 * validation.
 */
package com.fenvetix.cashier.bluetooth.search.contract;

public enum SearchState {
    OPENING_BLUETOOTH,
    SIGN_UP_START,
    SEARCHING,
    FINISH_SEARCHING,
    SIGN_UP_FAILED_AUDIO,
    SIGN_UP_FAILED_BLUETOOTH,
    SIGN_UP_SUCCESS_AUDIO,
    SIGN_UP_SUCCESS_BLUETOOTH,
    NONE_AVAILABLE_AUDIO_DEVICE_WITH_BLUETOOTH_CLOSED,
    ONLINE_VALIDATING
}
