/*
 * Logging contract with error, warn, info and debug levels; error and info also accept a
 * Throwable.
 */
package com.b.device.log;

public interface Logger {

    public void error(String msg);

    public void error(String msg, Throwable t);

    public void warn(String msg);

    public void info(String msg, Throwable t);

    public void info(String msg);

    public void debug(String msg);

}
