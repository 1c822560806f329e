package com.fenvetix.cashier.ui;

import com.fenvetix.cashier.keys.swiper.SwiperManager;

class FenvetixBaseActivity$5 implements Runnable {
    final FenvetixBaseActivity activity;

    FenvetixBaseActivity$5(FenvetixBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The config is read from the swiper instance when this runs, not when the task is queued.
        this.activity.addToDbs(SwiperManager.peekInstance().getDeviceConfig());
    }
}
