package com.fenvetix.cashier.ui;

import com.fenvetix.cashier.connection.DeviceEvent;

class FenvetixBaseActivity$6 implements Runnable {
    final FenvetixBaseActivity activity;

    FenvetixBaseActivity$6(FenvetixBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Starts validation with no event payload (null).
        this.activity.onProcessEvent(DeviceEvent.VALIDATION_START, null);
    }
}
