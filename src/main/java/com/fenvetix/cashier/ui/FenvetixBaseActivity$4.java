package com.fenvetix.cashier.ui;

import com.fenvetix.cashier.connection.DeviceEvent;

class FenvetixBaseActivity$4 implements Runnable {
    final FenvetixBaseActivity activity;
    private final DeviceEvent swiperProcessState;

    FenvetixBaseActivity$4(FenvetixBaseActivity activity, DeviceEvent swiperProcessState) {
        this.activity = activity;
        this.swiperProcessState = swiperProcessState;
    }

    @Override
    public void run() {
        // Only these three device events get a handler; every other event is ignored.
        switch (this.swiperProcessState) {
            case SWIPE_TIMEOUT:
                this.activity.handleSwipeTimeout();
                return;
            case PIN_INPUT_TIMEOUT:
                this.activity.handlePinInputTimeout();
                return;
            case RND_ERROR:
                this.activity.handleRndError();
                return;
            default:
                return;
        }
    }
}
