/*
 * Callbacks for card-reading events: the final card result, the EMV steps that may need the app,
 * and a text error.
 */
package com.fenvetix.cashier.keys.swiper;

import com.b.device.tlv.TlvData;

public interface SwiperCallback {

    void onCardResult(boolean success, TlvData cardData);

    void onSelectApplication(TlvData cardData);

    void onTransferConfirm(TlvData cardData);

    void onPinRequest(TlvData cardData);

    void onEmvStart(TlvData cardData);

    void onFallback(TlvData cardData);

    void onError(String message);

}
