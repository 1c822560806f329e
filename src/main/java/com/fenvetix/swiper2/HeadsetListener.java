package com.fenvetix.swiper2;

/**
 * Interface to detect the state of headset, i.e., whether it's plugged into device.
 */
public interface HeadsetListener {

    /**
     * Called from HeadsetPlugReceiver only while the swiper's enabled flag is set.
     */
    void onHeadsetPlugged();

    void onHeadsetUnplugged();
}
