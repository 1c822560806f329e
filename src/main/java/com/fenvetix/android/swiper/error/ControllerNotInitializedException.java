/*
 * Checked exception with no arguments whose fixed message tells the caller which initialization
 * method to invoke first.
 */
package com.fenvetix.android.swiper.error;

/**
 * {@link SwiperController}尚未初始化，导致操作无法继续执行
 * */
public class ControllerNotInitializedException extends Exception{
    public ControllerNotInitializedException() {
        super("The SwiperController is not initialized,please invoke \"initialization\" method.");
    }
}
