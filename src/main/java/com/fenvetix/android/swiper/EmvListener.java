/*
 * Defines the callbacks through which SwiperController hands EMV results and card data to the app.
 */
package com.fenvetix.android.swiper;

import com.b.device.tlv.TlvData;

public abstract interface EmvListener {
    public abstract void onEmvFinished(boolean approved, TlvData data);

    public abstract void onFallback(TlvData data);

    public abstract void onRequestOnline(TlvData data);
}
