/*
 * Logger backed by android.util.Log, tagging each entry with the name given at construction;
 * error, warn and info map to Log.e, Log.w and Log.i.
 */
package com.b.device.log;

import android.util.Log;

final class AndroidLogger implements Logger {

    final String className;

    /**
     * tag is set to the same name as className, such as the class name LoggerFactory passes in.
     */
    AndroidLogger(String name) {
        className = name;
        tag = className;
    }

    private String tag;

    public void error(String msg) {
        Log.e(tag, msg);
    }

    public void error(String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public void warn(String msg) {
        Log.w(tag, msg);
    }

    public void info(String msg, Throwable t) {
        Log.i(tag, msg, t);
    }

    public void info(String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void debug(String msg) {

    }
}
