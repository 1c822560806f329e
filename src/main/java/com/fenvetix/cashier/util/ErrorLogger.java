/*
 * A single shared instance passes each caught exception to AccountUtil.logError, an error-level
 * log under the tag cashier.
 */
package com.fenvetix.cashier.util;

/**
 * Logs the cashier's caught errors.
 */
public class ErrorLogger {
    private static final ErrorLogger instance = new ErrorLogger();

    public static ErrorLogger getInstance() {
        return instance;
    }

    public void log(Exception e) {
        AccountUtil.logError(e);
    }
}
