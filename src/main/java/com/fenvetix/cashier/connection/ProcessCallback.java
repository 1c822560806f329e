package com.fenvetix.cashier.connection;

import com.fenvetix.cashier.keys.swiper.SwiperInfo;

/**
 * Receives events from a reader session; most methods carry the SwiperInfo current at that point.
 */
public interface ProcessCallback
{

    public abstract void onNotifyFinish(String s);

    public abstract void onProcessEvent(DeviceEvent deviceevent, SwiperInfo swiperinfo);

    public abstract void onMscProcessEnd(SwiperInfo swiperinfo);

    public abstract void requestUploadTc(SwiperInfo swiperinfo);

    public abstract void onRequestUploadIC55(SwiperInfo swiperinfo);
}
