package com.fenvetix.cashier.keys.swiper;

import com.b.device.tlv.TlvData;

/**
 * Events of one card read. Each passes that stage's TlvData, except onError, which carries only a
 * message.
 */
public interface SwiperCallback {

    void onCardResult(boolean success, TlvData cardData);

    void onCardInserted(TlvData cardData);

    void onCardSwiped(TlvData cardData);

    void onPinRequest(TlvData cardData);

    void onEmvStart(TlvData cardData);

    void onComplete(TlvData cardData);

    void onError(String message);

}
