package com.fenvetix.cashier.util;

import android.util.Log;

/**
 * Logs the cashier's caught errors.
 */
public class ErrorLogger {
    private static final ErrorLogger instance = new ErrorLogger();

    public static ErrorLogger getInstance() {
        return instance;
    }

    public void log(Exception e) {
        Log.e("cashier", "", e);
    }
}
