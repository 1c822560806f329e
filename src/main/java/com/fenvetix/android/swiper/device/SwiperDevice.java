package com.fenvetix.android.swiper.device;

import com.fenvetix.android.swiper.ReaderModel;
import com.fenvetix.reader3.CardReader;
import com.fenvetix.reader3.ReaderState;

public class SwiperDevice implements ReaderDriver {
    private CardReader reader;
    private ReaderListener listener;

    @Override
    public void setListener(ReaderListener listener) {
        this.listener = listener;
    }

    @Override
    public void setActive(boolean active) {
        if (reader != null) {
            reader.setListening(active);
        }
    }

    @Override
    public void startDecoding() {
        if (reader != null) {
            if (reader.getState() == ReaderState.STATE_IDLE) {
                reader.startReading();
            }
        }
    }

    @Override
    public void stopDecoding() {
        if (reader != null) {
            reader.closeConnection();
        }
    }

    @Override
    public void cancelDecoding() {
        if (reader != null) {
            reader.closeStreams();
        }
    }

    @Override
    public boolean isReady() {
        return reader == null ? false : reader.isReady();
    }

    @Override
    public com.fenvetix.android.swiper.ReaderState getState() {
        return reader == null ? null : com.fenvetix.android.swiper.ReaderState.valueOf(reader.getState().toString());
    }

    @Override
    public boolean isConnected() {
        return reader == null ? false : reader.checkDeviceReady();
    }

    /**
     * 返回刷卡器序列号.
     *
     * 若读卡器为空，则返回null.
     */
    @Override
    public String getSerialNumber() {
        return reader == null ? null : reader.fetchKsn();
    }

    @Override
    public ReaderModel getModel() {
        return ReaderModel.PAYFi;
    }

}
