/*
 * Declares the callbacks a swiper process reports to: a finish notice with a message, device
 * events, the end of a process stage and two upload requests, the last four each carrying a
 * SwiperInfo.
 */
package com.fenvetix.cashier.connection;

import com.fenvetix.cashier.keys.swiper.SwiperInfo;

public interface ProcessCallback
{

    public abstract void onNotifyFinish(String message);

    public abstract void onProcessEvent(DeviceEvent event, SwiperInfo swiperInfo);

    public abstract void onMscProcessEnd(SwiperInfo swiperInfo);

    public abstract void requestUploadTc(SwiperInfo swiperInfo);

    public abstract void onRequestUploadIC55(SwiperInfo swiperInfo);
}
