package com.fenvetix.android.swiper.device;

import com.b.device.tlv.TlvData;

/**
 * ReaderListener for Tlv card readers
 */
public interface CardListener extends ReaderCallback {
    /**
     * A card has been read.
     *
     * @param tlvData a TlvData object contain the information
     */
    void onSwipe(TlvData tlvData);

    /**
     * USB and Bluetooth drivers pass the flag through unchanged from onOnlineRequest.
     */
    void onCardDataWithFlag(boolean isConnectChange, TlvData tlvData);

    void onTlvCardData(TlvData tlvData);
}
