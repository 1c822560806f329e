package com.fenvetix.android.swiper;

/**
 * 刷卡器类型
 */
public enum SwiperType {
    //刷卡器类型
    //未知
    NONE,
    //3.5MM耳机形态
    AUDIO,
    //PAYFI形态
    WIFI,
    //Laphone设备形态
    LAPHONE,
    //蓝牙设备形态
    BLUETOOTH,
    //USB设备形态
    USB
}
