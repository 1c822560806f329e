package com.fenvetix.cashier.ui.core;

/**
 * What the caller's page hears of a business. The calls may come from a background thread.
 */
public interface BusinessListener {
    void onBusinessFailed(BusinessCode businessCode, String errorCode, String msg);

    void onBusinessSucceed(BusinessCode businessCode, String responseObject);

    void onBusinessTimeout(BusinessCode businessCode);

    void onInterrupted(BusinessCode businessCode, int code, String errorMsg);
}
