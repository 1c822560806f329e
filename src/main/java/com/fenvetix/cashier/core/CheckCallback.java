/*
 * Receives the progress and outcome of a swiper check: start, online validation, success or
 * failure.
 */
package com.fenvetix.cashier.core;

public interface CheckCallback {
    void onSuccess();
    void onFailure(SwiperFailureCause cause, Object stateValue, String swiperState, Exception lastException);
    void onOnlineValidating();
    void onCheckStarted();
}
