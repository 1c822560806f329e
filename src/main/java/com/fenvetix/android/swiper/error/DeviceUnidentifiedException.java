/*
 * Checked exception with no arguments and a fixed message.
 */
package com.fenvetix.android.swiper.error;

/**
 * 读卡器型号无法识别，导致操作无法继续执行
 * */
public class DeviceUnidentifiedException extends Exception {
	public DeviceUnidentifiedException() {
		super("Device unidentified");
	}
}
