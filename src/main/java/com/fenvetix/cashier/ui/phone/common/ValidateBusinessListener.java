/*
 * Routes payment callbacks to ValidateActivity. Success always goes to onBusinessSucceed, failures
 * and timeouts show a message and exit only for PARAM_VALIDATION, and any interruption finishes
 * the activity.
 */
package com.fenvetix.cashier.ui.phone.common;

import com.fenvetix.cashier.ui.core.BusinessCode;
import com.fenvetix.cashier.ui.core.BusinessListener;

class ValidateBusinessListener implements BusinessListener {
    final ValidateActivity activity;

    ValidateBusinessListener(ValidateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBusinessFailed(BusinessCode businessCode, String errorCode, String msg) {
        // Failures for other codes are ignored here, leaving the activity open.
        if (businessCode == BusinessCode.PARAM_VALIDATION) {
            activity.showMessageAndExit(msg);
        }
    }

    @Override
    public void onBusinessSucceed(BusinessCode businessCode, String responseObject) {
        activity.onBusinessSucceed(businessCode, responseObject);
    }

    @Override
    public void onBusinessTimeout(BusinessCode businessCode) {
        if (businessCode == BusinessCode.PARAM_VALIDATION) {
            // Timeouts report a fixed network connection error message rather than a server
            // message.
            activity.showMessageAndExit("网络连接异常!");
        }
    }

    @Override
    public void onInterrupted(BusinessCode businessCode, int code, String errorMsg) {
        activity.finish();
    }
}
