package com.fenvetix.cashier.ui;

import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.core.SwiperCheckTask;
import com.fenvetix.cashier.keys.swiper.SwiperManager;
import com.fenvetix.cashier.util.LogUtil;

/**
 * Reads the device address, runs the online swiper check, and routes each outcome to the UI
 * thread.
 */
class FenvetixBaseActivity$7 implements Runnable {
    final FenvetixBaseActivity activity;
    private final SwiperManager swiperManager;

    class CheckDeviceStateTask implements Runnable {
        CheckDeviceStateTask() {
        }

        @Override
        public void run() {
            // swiperStatus is read when this task runs on the UI thread.
            FenvetixBaseActivity$7.this.activity.checkSwiperDeviceState(AppConfig.swiperStatus);
        }
    }

    FenvetixBaseActivity$7(FenvetixBaseActivity activity, SwiperManager swiperManager) {
        this.activity = activity;
        this.swiperManager = swiperManager;
    }

    @Override
    public void run() {
        // If the address cannot be read, the online check and the device-state check are both
        // skipped.
        if (this.swiperManager.refreshDeviceAddress()) {
            // Stored before the online check runs, so later steps reading AppConfig.swiperSerial see this
            // device.
            AppConfig.swiperSerial = this.swiperManager.getDeviceAddress();
            LogUtil.log(this.activity.TAG, "ksn is " + AppConfig.swiperSerial);
            try {
                SwiperCheckTask.checkSwiperState(this.activity.me);
            } catch (Exception e) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FenvetixBaseActivity$7.this.activity.showMessageAndExit("刷卡器联网验证失败");
                    }
                });
                LogUtil.logException(e);
                return;
            }
            this.activity.runOnUiThread(new CheckDeviceStateTask());
            return;
        }
        // Called on this thread itself, unlike the failure callback queued after it.
        this.activity.hideProgressDialog();
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FenvetixBaseActivity$7.this.activity.onDeviceIdentifiedFailed();
            }
        });
    }
}
