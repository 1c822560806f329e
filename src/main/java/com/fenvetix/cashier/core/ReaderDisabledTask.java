package com.fenvetix.cashier.core;

import com.fenvetix.cashier.keys.swiper.SwiperState;

/**
 * Run on the UI thread by SwiperCheckTask when the server has the reader disabled: the callback hears it as a
 * failure whose state is disable.
 */
class ReaderDisabledTask implements Runnable {
    final SwiperCheckTask task;

    ReaderDisabledTask(SwiperCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.callback != null) {
            task.callback.onFailure(SwiperFailureCause.FAILED_CAUSE_STATE_NOTUSE, SwiperState.disable, "", null);
        }
    }
}
