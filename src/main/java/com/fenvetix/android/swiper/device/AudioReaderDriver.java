/*
 * Adapts a ReaderFacade to the ReaderDriver calls, serving the Q2(03), QL(01), QL(02) and QT168
 * entries of ReaderModel. Each call checks for a facade and delegates to it, and state is
 * translated by enum name. The Context argument is not used.
 */
package com.fenvetix.android.swiper.device;

import android.content.Context;

import com.fenvetix.android.swiper.ReaderModel;
import com.fenvetix.android.swiper.ReaderState;
import com.fenvetix.reader.ReaderFacade;

/**
 * 声卡刷卡器，型号: Q2(03), QL(01), QL(02), QT168
 *
 * @see com.fenvetix.android.swiper.ReaderModel#Q2_03
 * @see com.fenvetix.android.swiper.ReaderModel#QL_01
 * @see com.fenvetix.android.swiper.ReaderModel#QL_02
 * @see com.fenvetix.android.swiper.ReaderModel#QT168
 */
public class AudioReaderDriver implements ReaderDriver {

    private ReaderFacade reader;

    /** listener */
    private ReaderListener listener;

    public AudioReaderDriver(Context context) {
        reader = new ReaderFacade();
    }

    @Override
    public void setListener(ReaderListener readerListener) {
        listener = readerListener;
    }

    @Override
    public void setActive(boolean active) {
        if (reader != null) {
            reader.setRunning(active);
        }
    }

    @Override
    public void startDecoding() {
        if (reader != null) {
            // reset is issued only from STATE_IDLE; in any other facade state a start request does
            // nothing.
            if (reader.getState() == com.fenvetix.reader.ReaderState.STATE_IDLE) {
                reader.reset();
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
            reader.release();
        }
    }

    @Override
    public boolean isReady() {
        return reader != null && reader.isConnected();
    }

    @Override
    public ReaderState getState() {
        // Maps by constant name, so ReaderState.valueOf throws IllegalArgumentException if the
        // facade reports a state whose name is not one of the four ReaderState constants.
        return reader == null ? null : ReaderState.valueOf(reader.getState().toString());
    }

    @Override
    public boolean isConnected() {
        return reader != null && reader.isConnected();
    }

    @Override
    public String getSerialNumber() {
        return reader == null ? null : reader.getVersion();
    }

    @Override
    public ReaderModel getModel() {
        // Returns Q2_03 for every instance, even though ReaderModel also points QL_01, QL_02 and
        // QT168 at this class.
        return ReaderModel.Q2_03;
    }
}
