/*
 * Checked exception with no arguments and a fixed message.
 */
package com.fenvetix.android.swiper.error;

/**
 * 读卡器不存在，导致操作无法继续执行
 *
 * */
public class DeviceNotPresentException extends Exception {
	public DeviceNotPresentException() {
		super("Device not present.");
	}
}
