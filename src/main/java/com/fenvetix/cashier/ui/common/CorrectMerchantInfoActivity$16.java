/*
 * Reacts to a business call's outcome. Failure and timeout show a message through
 * showMessageAndExit, an interruption shows a toast and finishes the activity, and success does
 * nothing here.
 */
package com.fenvetix.cashier.ui.common;

import com.fenvetix.cashier.ui.core.BusinessCode;
import com.fenvetix.cashier.ui.core.BusinessListener;

class CorrectMerchantInfoActivity$16 implements BusinessListener {
    final CorrectMerchantInfoActivity activity;

    CorrectMerchantInfoActivity$16(CorrectMerchantInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBusinessFailed(BusinessCode code, String msg, String message) {
        // The third argument, message, is shown; msg is ignored.
        activity.showMessageAndExit(message);
    }

    @Override
    public void onBusinessSucceed(BusinessCode code, String json) {
    }

    @Override
    public void onBusinessTimeout(BusinessCode code) {
        activity.showMessageAndExit("网络连接异常");
    }

    @Override
    public void onInterrupted(BusinessCode code, int retCode, String msg) {
        activity.showToast(msg);
        activity.finish();
    }
}
