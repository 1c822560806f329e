package com.fenvetix.android.swiper;

/**
 * The controller's worker: it sleeps until the controller wakes it (a Wi-Fi network came up, or the controller
 * closed), then takes the connected network as the PAY-Fi reader's and rests again, until the controller is destroyed.
 */
class SwiperWorker implements Runnable {
    private final SwiperController controller;
    private final Object lock;

    SwiperWorker(SwiperController controller, Object lock) {
        this.controller = controller;
        this.lock = lock;
    }

    public void run() {
        Thread self = Thread.currentThread();
        while (!controller.destroyed) {
            synchronized (self) {
                try {
                    self.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
            synchronized (lock) {
                controller.wifiReady = controller.wifiConnected;
            }
        }
    }
}
