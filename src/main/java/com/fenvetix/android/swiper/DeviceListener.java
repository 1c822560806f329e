package com.fenvetix.android.swiper;

/**
 * 刷卡器设备监听
 */
public abstract interface DeviceListener {

}
