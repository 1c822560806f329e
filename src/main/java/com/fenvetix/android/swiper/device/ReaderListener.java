package com.fenvetix.android.swiper.device;

import com.fenvetix.android.swiper.DecodeError;
import com.b.device.tlv.TlvData;

/**
 * What a reader driver reports to its controller. The controller (SwiperController) implements the onAdapter* set;
 * the drivers' own event names reach that set through the defaults below.
 */
public interface ReaderListener {
    void onAdapterPlugged();

    void onAdapterUnplugged();

    void onAdapterIdle();

    void onAdapterNoDevice();

    void onAdapterWaiting();

    void onAdapterCardDetected();

    void onAdapterDecodingStart();

    void onAdapterInterrupted();

    void onAdapterTimeout();

    void onAdapterError(int errorCode, String debugInfo);

    void onSwipeDecodeError(DecodeError error);

    /**
     * A magnetic card, in the order the controller hands it to SwiperManager: the format id, the KSN, the encrypted
     * tracks (plain track 1 and '@' before them when there is one), the three track lengths, the random number, the
     * masked card number, the expiry and the holder.
     */
    void onSwipeDecoded(String formatId, String ksn, String encTracks, int track1Length, int track2Length,
            int track3Length, String random, String maskedPan, String expiry, String cardholderName);

    void onCardData(TlvData data);

    /** The reader's PIN pad waits for the PIN; then it hands over the encrypted PIN block. */
    void onAdapterWaitingForPin();

    void onAdapterPinEntered(String random, String pinBlock, int ksnIndex);

    default void onReady() {
        onAdapterPlugged();
    }

    default void onDeviceReady() {
        onAdapterPlugged();
    }

    default void onStatus(int code, String message) {
        onAdapterError(code, message);
    }

    default void onSwipeStart() {
        onAdapterWaiting();
    }

    default void onCardRead() {
        onAdapterCardDetected();
    }

    default void onCardChecked() {
        onAdapterDecodingStart();
    }

    default void onSwipeEnd() {
        onAdapterIdle();
    }

    default void onCancelled() {
        onAdapterInterrupted();
    }

    default void onError() {
        onAdapterError(-1, "");
    }

    default void onTimeout() {
        onAdapterTimeout();
    }

    default void onDecodeError(DecodeError error) {
        onSwipeDecodeError(error);
    }

    /** A magnetic card read by an audio reader: the masked number, expiry YYMM, holder, KSN and encrypted tracks. */
    default void onCardData(String maskedPan, String pan, String panSn, int expireYear, int expireMonth, int expireDay,
            String cardLeader, String cardHolder, String trackKsn, String trackEncryptedData) {
        onSwipeDecoded(cardLeader, trackKsn, trackEncryptedData, 0, 0, 0, "", maskedPan,
                String.format("%02d%02d", expireYear % 100, expireMonth), cardHolder);
    }
}
