/*
 * Callback interface through which SwiperManager passes reader events to the app, without the
 * controller argument: plug and unplug, physical insertion and removal, each stage of a magstripe
 * swipe, decode results, and errors, timeouts and interruptions.
 */
package com.fenvetix.cashier.keys.swiper;

import com.fenvetix.android.swiper.DecodeError;
import com.fenvetix.android.swiper.SwiperType;

public interface SwiperListener {
    /**
     * Swiper connected
     */
    void onDevicePlugged();

    void onError(int errorState, String errorMessage);

    void onPhysicalDeviceInserted(SwiperType readerType);

    void onDecodeError(DecodeError error);

    /**
     * encTracks is the raw string from the reader, before SwiperManager splits off any
     * '@'-separated track 1 into its own result.
     */
    void onDecodeCompleted(String formatID, String ksn, String encTracks,
                           int track1Length, int track2Length, int track3Length,
                           String randomNumber, String maskedPAN, String expiryDate,
                           String cardholderName);

    /**
     * Swiper disconnected
     */
    void onDeviceUnplugged();

    void onPhysicalDeviceRemoved(SwiperType readerType);

    /**
     * No device found
     */
    void onNoDeviceDetected();

    void onWaitingForCardSwipe();

    void onCardSwipeDetected();

    void onDecodingStart();

    void onInterrupted();

    void onTimeout();

    void onCardReadStopped();
}
