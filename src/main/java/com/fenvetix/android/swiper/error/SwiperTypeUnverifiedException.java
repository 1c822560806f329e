/*
 * Checked exception with no arguments and a fixed English message.
 */
package com.fenvetix.android.swiper.error;

/**
 * 尚未验证刷卡器型号
 * */
public class SwiperTypeUnverifiedException extends Exception{
    public SwiperTypeUnverifiedException() {
        super("Swiper type is not yet verified.");
    }
}
