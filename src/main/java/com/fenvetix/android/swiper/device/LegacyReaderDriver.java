/*
 * Wraps a CardSwiper for the Q2(06) audio reader and registers this driver as its HeadsetListener,
 * so plug and unplug events reach the ReaderListener as adapter plugged and unplugged. Driver
 * calls check for the swiper and delegate to it, and state is translated by enum name.
 */
package com.fenvetix.android.swiper.device;

import android.content.Context;

import com.fenvetix.android.swiper.ReaderModel;
import com.fenvetix.android.swiper.ReaderState;
import com.fenvetix.swiper2.CardSwiper;
import com.fenvetix.swiper2.HeadsetListener;

/**
 * 声卡刷卡器,型号: Q2(06)
 *
 * @see ReaderModel#Q2_06
 */
public class LegacyReaderDriver implements ReaderDriver, HeadsetListener {

    private CardSwiper reader;

    /** listener */
    private ReaderListener listener;

    public LegacyReaderDriver(Context context) {
        // Because the swiper gets this driver as its headset listener at construction, any plug
        // event that arrives before setListener is dropped by the null check.
        reader = new CardSwiper(context, this);
    }


    @Override
    public void onHeadsetPlugged() {
        if (listener != null) {
            listener.onAdapterPlugged();
        }
    }

    @Override
    public void setListener(ReaderListener readerListener) {
        listener = readerListener;
    }

    @Override
    public void setActive(boolean active) {
        if (reader != null) {
            reader.setEnabled(active);
        }
    }

    @Override
    public void onHeadsetUnplugged() {
        if (listener != null) {
            listener.onAdapterUnplugged();
        }
    }

    @Override
    public void startDecoding() {
        if (reader != null) {
            // Swiping is started only from STATE_IDLE; otherwise the call is ignored.
            if (reader.getState() == com.fenvetix.swiper2.ReaderState.STATE_IDLE) {
                reader.startSwiping();
            }
        }
    }

    @Override
    public void stopDecoding() {
        if (reader != null) {
            reader.stopSwiping();
        }
    }

    @Override
    public void cancelDecoding() {
        if (reader != null) {
            reader.destroy();
        }
    }

    @Override
    public boolean isReady() {
        return reader != null && reader.isHeadsetPlugged();
    }

    @Override
    public ReaderState getState() {
        // valueOf throws IllegalArgumentException if the swiper's state name matches none of the
        // ReaderState constants.
        return reader == null ? null : ReaderState.valueOf(reader.getState().toString());
    }

    @Override
    public boolean isConnected() {
        // Reports the enabled flag set by setActive, not whether a headset is present; isReady
        // covers that.
        return reader != null && reader.getEnabled();
    }

    @Override
    public String getSerialNumber() {
        return reader == null ? null : reader.getKsn();
    }

    @Override
    public ReaderModel getModel() {
        // Returns null rather than Q2_06, so callers of getModel must handle a null model for this
        // driver.
        return null;
    }
}
