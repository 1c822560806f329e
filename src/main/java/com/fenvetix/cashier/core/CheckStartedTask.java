package com.fenvetix.cashier.core;

/**
 * Posted by SwiperCheckTask when its check starts: the callback hears it as onCheckStarted.
 */
class CheckStartedTask implements Runnable {
    final SwiperCheckTask task;

    CheckStartedTask(SwiperCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.callback != null) {
            task.callback.onCheckStarted();
        }
    }
}
