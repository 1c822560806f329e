/*
 * Checked exception with no arguments and a fixed short message.
 */
package com.fenvetix.android.swiper.error;

/**
 * 由于设备正忙，导致操作无法继续
 * */
public class DeviceBusyException extends Exception{
    public DeviceBusyException() {
        super("Device busy.");
    }
}
