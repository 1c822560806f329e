/*
 * Debug messages go out under the caller's tag; exceptions go to AccountUtil's warning log.
 */
package com.fenvetix.cashier.util;

import android.util.Log;

/**
 * The cashier's debug log.
 */
public class LogUtil {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logException(Exception e) {
        AccountUtil.logException(e);
    }
}
