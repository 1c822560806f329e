/*
 * Defines the callbacks SwiperController uses to report reader lifecycle and swipe results, each
 * passing the controller back. Plug and physical insert/remove callbacks come from the
 * controller's Handler messages; the rest relay driver events directly. onDecodeCompleted carries
 * encrypted track data with track lengths, masked PAN, expiry and cardholder name, and
 * onPinInputCompleted carries a PIN block with its random value and KSN index.
 */
package com.fenvetix.android.swiper;

public abstract interface SwiperListener {
    public abstract void onCardSwipeDetected(SwiperController controller);

    public abstract void onInterrupted(SwiperController controller);

    public abstract void onDevicePlugged(SwiperController controller);

    public abstract void onDeviceUnplugged(SwiperController controller);

    public abstract void onNoDeviceDetected(SwiperController controller);

    public abstract void onTimeout(SwiperController controller);

    public abstract void onWaitingForCardSwipe(SwiperController controller);

    public abstract void onDecodingStart(SwiperController controller);

    public abstract void onDecodeError(SwiperController controller, DecodeError error);

    public abstract void onError(SwiperController controller, int errorCode, String debugInfo);

    public abstract void onPhysicalDeviceInserted(SwiperController controller, SwiperType type);

    public abstract void onPhysicalDeviceRemoved(SwiperController controller, SwiperType type);

    /**
     * Called when the driver starts waiting for PIN entry, before onPinInputCompleted delivers the
     * result.
     */
    public abstract void onWaitingForPinEnter(SwiperController controller);
    public abstract void onPinInputCompleted(SwiperController controller, String random, String pinBlock, int ksnIndex);
    public abstract void onDecodeCompleted(SwiperController controller, String formatId, String ksn, String encTracks, int track1Length, int track2Length, int track3Length, String random, String maskedPan, String expiry, String cardholderName);
}
