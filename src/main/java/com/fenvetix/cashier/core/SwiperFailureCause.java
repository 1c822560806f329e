package com.fenvetix.cashier.core;

/**
 * Why SwiperCheckTask found the reader not usable.
 */
public enum SwiperFailureCause {
    FAILED_CAUSE_NOT_LOGGED_IN, FAILED_CAUSE_UNTOUCHABLE, FAILED_CAUSE_SWIPER_NOT_MATCH,
    FAILED_CAUSE_GET_SWIPER_STATE_FAIL, FAILED_CAUSE_STATE_NOTUSE
}
