package com.fenvetix.cashier.core;

/**
 * Posted by SwiperCheckTask when its check starts: the callback hears it as onCheckStarted.
 */
class PostRunnable implements Runnable {
    final SwiperCheckTask task;

    PostRunnable(SwiperCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.callback != null) {
            task.callback.onCheckStarted();
        }
    }
}
