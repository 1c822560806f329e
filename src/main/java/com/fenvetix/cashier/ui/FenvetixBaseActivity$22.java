/*
 * Runs a payment step off the UI thread: it passes the captured swiper info and the activity's
 * transInfo to FenvetixBaseActivity.access$3, then posts a UI-thread task that reads
 * transInfo.resultCode and calls the activity's failure, timeout or success callback.
 */
package com.fenvetix.cashier.ui;

import com.fenvetix.cashier.keys.swiper.SwiperInfo;

class FenvetixBaseActivity$22 implements Runnable {
    final FenvetixBaseActivity activity;
    private final SwiperInfo swiperInfo;

    FenvetixBaseActivity$22(FenvetixBaseActivity activity, SwiperInfo swiperInfo) {
        this.activity = activity;
        this.swiperInfo = swiperInfo;
    }

    @Override
    public void run() {
        // The switch below reads transInfo.resultCode only after this call returns.
        FenvetixBaseActivity.access$3(this.activity, this.swiperInfo, ((FenvetixBaseActivity) this.activity).transInfo);
        // Callbacks go through runOnUiThread so they run on the UI thread, not this worker thread.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (((FenvetixBaseActivity) FenvetixBaseActivity$22.this.activity).transInfo.resultCode) {
                    case -1:
                        FenvetixBaseActivity$22.this.activity.onPaymentFailed(((FenvetixBaseActivity) FenvetixBaseActivity$22.this.activity).transInfo);
                        return;
                    case 0:
                        FenvetixBaseActivity$22.this.activity.onPaymentTimeout(((FenvetixBaseActivity) FenvetixBaseActivity$22.this.activity).transInfo);
                        return;
                    case 1:
                        FenvetixBaseActivity$22.this.activity.onPaymentSucceed(((FenvetixBaseActivity) FenvetixBaseActivity$22.this.activity).transInfo);
                        return;
                    // Any other code, such as 2, calls no callback.
                    default:
                        return;
                }
            }
        });
    }
}
