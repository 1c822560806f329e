package com.fenvetix.cashier.keys.swiper;

/**
 * The reader's state on the server (the online check's state: -2 conflict, -1 IMSI error, 0 disabled, 1 enabled), or
 * unusable when the check gave none or the keys could not be fetched.
 */
public enum SwiperState {
    conflict, imsiError, disable, enable, unusable
}
