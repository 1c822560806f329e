/*
 * Wraps a SwipeReceiver for the Q2(02) reader, delegating each driver call to it. Decoding can
 * start only when the recorder is idle, and state is translated from the recorder state by name.
 * The Context is passed to the receiver.
 */
package com.fenvetix.android.swiper.device;

import android.content.Context;

import com.fenvetix.android.swiper.ReaderModel;
import com.fenvetix.android.swiper.ReaderState;
import com.fenvetix.audio.RecorderState;
import com.fenvetix.audio.SwipeReceiver;

/**
 * 声卡刷卡器,型号: Q2(02)
 *
 * @see ReaderModel#Q2_02
 */
public class Q2Model02Driver implements ReaderDriver {

    private SwipeReceiver reader;

    /** listener */
    private ReaderListener listener;

    public Q2Model02Driver(Context context) {
        reader = new SwipeReceiver(context);
    }

    @Override
    public void setListener(ReaderListener readerListener) {
        listener = readerListener;
    }

    @Override
    public void setActive(boolean active) {
        if (reader != null) {
            // Activation toggles the receiver's plug reporting, which isConnected then reads back.
            reader.setPlugReportEnabled(active);
        }
    }

    @Override
    public void startDecoding() {
        if (reader != null) {
            if (reader.getRecorderState() == RecorderState.STATE_IDLE) {
                reader.startDecoding();
            }
        }
    }

    @Override
    public void stopDecoding() {
        if (reader != null) {
            reader.cancel();
        }
    }

    @Override
    public void cancelDecoding() {
        if (reader != null) {
            reader.release();
        }
    }

    @Override
    public boolean isReady() {
        return reader != null && reader.isAvailable();
    }

    @Override
    public ReaderState getState() {
        // valueOf throws IllegalArgumentException for a RecorderState name with no matching
        // ReaderState.
        return reader == null ? null : ReaderState.valueOf(reader.getRecorderState().toString());
    }

    @Override
    public boolean isConnected() {
        return reader != null && reader.isPlugReportEnabled();
    }

    @Override
    public String getSerialNumber() {
        // Never returns null. The result is empty when there is no receiver, when readKsn returns
        // null or when readKsn throws; otherwise it is the KSN in upper case, so "ab12" becomes
        // "AB12".
        String ksn = "";
        try {
            if (reader != null) {
                ksn = reader.readKsn();

                if (ksn == null) {
                    ksn = "";
                }
            }
        } catch (Exception e) {
        }

        return ksn.toUpperCase();
    }

    @Override
    public ReaderModel getModel() {
        return ReaderModel.Q2_02;
    }
}
