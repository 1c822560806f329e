package com.fenvetix.cashier.connection;

/**
 * The steps of a reader session that a payment page hears of.
 */
public enum DeviceEvent {
    DEVICE_PLUGGED, VALIDATION_START, SWIPE_TIMEOUT, PIN_INPUT_TIMEOUT, RND_ERROR, WAITING_FOR_CARD_SWIPE,
    WAITING_FOR_PIN_INPUT, REQUEST_SEC_ISS, SEARCHING, OPENING_BLUETOOTH, REQUEST_BLUETOOTH_OPEN;

    /** What a payment page tells the user at this step; null when it tells nothing. */
    public String prompt() {
        switch (this) {
            case WAITING_FOR_CARD_SWIPE: return "请刷卡";
            case WAITING_FOR_PIN_INPUT: return "请在刷卡器上输入密码";
            case SWIPE_TIMEOUT: return "刷卡超时";
            default: return null;
        }
    }
}
