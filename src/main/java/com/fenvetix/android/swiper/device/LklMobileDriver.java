/*
 * Wraps a CSwiper for the LKLMobile reader and listens to its state changes. Device waits become
 * onAdapterWaiting, and errors become onStatus with the same code and message. Driver calls check
 * for the swiper and delegate to it; the Context argument is not used.
 */
package com.fenvetix.android.swiper.device;

import android.content.Context;

import com.fenvetix.android.swiper.ReaderModel;
import com.fenvetix.android.swiper.ReaderState;
import com.fenvetix.swiper.CSwiper;
import com.fenvetix.swiper.CSwiperException;
import com.fenvetix.swiper.CSwiperState;
import com.fenvetix.swiper.CSwiperStateChangedListener;

/**
 * 刷卡器,型号: LKLMobile
 *
 * @see com.fenvetix.android.swiper.ReaderModel#LKLMobile
 */
public class LklMobileDriver implements ReaderDriver, CSwiperStateChangedListener {

    private CSwiper reader;

    /** listener */
    private ReaderListener listener;

    public LklMobileDriver(Context context) {
        reader = new CSwiper(this);
    }

    @Override
    public void onWaitingForDevice() {
        if (listener != null) {
            listener.onAdapterWaiting();
        }
    }

    @Override
    public void onError(int code, String message) {
        if (null != listener) {
            listener.onStatus(code,message);
        }
    }

    @Override
    public void setListener(ReaderListener readerListener) {
        listener = readerListener;
    }

    @Override
    public void setActive(boolean active) {
        // Only deactivation has an effect, releasing the swiper; setActive(true) does nothing.
        if(!active && reader != null) {
            reader.release();
        }
    }

    @Override
    public void startDecoding() {
        if (reader != null) {
            // start is tried only from STATE_IDLE. A CSwiperException is printed and swallowed, so
            // the caller cannot tell that the start failed.
            if(reader.getState() == CSwiperState.STATE_IDLE){
                try {
                    reader.start();
                } catch (CSwiperException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void stopDecoding() {
        if (reader != null) {
            reader.stop();
        }
    }

    @Override
    public void cancelDecoding() {
        if (reader != null) {
            reader.reset();
        }
    }

    @Override
    public boolean isReady() {
        return reader != null && reader.pollReady();
    }

    @Override
    public ReaderState getState() {
        // Translated by constant name; a CSwiperState name outside the four ReaderState names
        // makes valueOf throw IllegalArgumentException.
        return reader == null ? null : ReaderState.valueOf(reader.getState().toString());
    }

    @Override
    public boolean isConnected() {
        // Connected here means the swiper reports itself busy.
        return reader != null && reader.isBusy();
    }

    @Override
    public String getSerialNumber() {
        return reader == null ? null : reader.getKsn();
    }

    @Override
    public ReaderModel getModel() {
        return ReaderModel.LKLMobile;
    }
}
