/*
 * Checked exception that keeps a caller's message and cause, so getCause still reaches the
 * underlying failure.
 */
package com.fenvetix.android.swiper.error;

/**
 * 带有原因的刷卡异常.
 * */
public class SwiperException extends Exception{
    public SwiperException(String message,Throwable cause) {
        super(message,cause);
    }
}
