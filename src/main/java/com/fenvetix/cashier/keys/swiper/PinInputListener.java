package com.fenvetix.cashier.keys.swiper;

import com.fenvetix.android.swiper.SwiperController;

/**
 * Hears the reader's PIN pad: the entered PIN block (with the random number and key index) and the wait for entry.
 */
public interface PinInputListener {
    void onPinInputCompleted(SwiperController controller, String random, String pinBlock, int ksnIndex);

    void onWaitingForPinEnter(SwiperController controller);
}
