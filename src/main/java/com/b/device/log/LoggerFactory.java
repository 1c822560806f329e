/*
 * Creates Android-backed loggers named after a class or a string; each call builds a new instance.
 */
package com.b.device.log;

public class LoggerFactory {

    /**
     * Uses the fully qualified name, e.g. "com.b.device.log.LoggerFactory", as the log tag.
     */
    public static final Logger getLogger(Class clazz) {
        return getLogger(clazz.getName());
    }

    public static final Logger getLogger(String name) {
        return new AndroidLogger(name);
    }

}
