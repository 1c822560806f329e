package com.fenvetix.cashier.ui;

import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.keys.swiper.SwiperInfo;

class FenvetixBaseActivity$24 implements Runnable {
    final FenvetixBaseActivity activity;
    private final SwiperInfo swiperInfo;

    FenvetixBaseActivity$24(FenvetixBaseActivity activity, SwiperInfo swiperInfo) {
        this.activity = activity;
        this.swiperInfo = swiperInfo;
    }

    /**
     * Reads AppConfig.swiperSerial and transInfo as they stand when this runs, not when the task was
     * built.
     */
    @Override
    public void run() {
        ((FenvetixBaseActivity) this.activity).tcSyncManager.sync("TCCHK", this.swiperInfo.getIcc55(), this.swiperInfo.getScpic55Data(), this.swiperInfo.getTcValue(), ((FenvetixBaseActivity) this.activity).transInfo.getSid(), AppConfig.swiperSerial, ((FenvetixBaseActivity) this.activity).transInfo.getSytm(), ((FenvetixBaseActivity) this.activity).transInfo.getSysref(), ((FenvetixBaseActivity) this.activity).transInfo.getAcinstcode());
    }
}
