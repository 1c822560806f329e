/*
 * Checked exception with no arguments that always carries the same fixed English message.
 */
package com.fenvetix.android.swiper.error;

/**
 * {@link SwiperController}已被销毁，导致操作无法继续执行
 * */
public class ControllerDestroyedException extends Exception {
	public ControllerDestroyedException() {
		super("The SwiperController had already destroyed.");
	}
}
