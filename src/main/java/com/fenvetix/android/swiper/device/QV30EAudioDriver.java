/*
 * Passes each EventDriver call straight to a ReaderBridge built around a new ReaderApi, using the
 * same method names on both sides. The Context argument is not used. Unlike the other audio
 * drivers, startDecoding does not check the state first, and getState does not ask the bridge.
 */
package com.fenvetix.android.swiper.device;

import android.content.Context;

import com.fenvetix.android.swiper.ReaderModel;
import com.fenvetix.android.swiper.ReaderState;
import com.fenvetix.bridge.ReaderBridge;
import com.possdk.reader.ReaderApi;

/**
 * 声卡刷卡器,型号: QV30E --- audio模式
 * 
 * @see ReaderModel#QV30E
 */
public class QV30EAudioDriver implements EventDriver {

    private ReaderBridge reader;

    private ReaderListener listener;

    public QV30EAudioDriver(Context context) {
        reader = new ReaderBridge(new ReaderApi());
    }


    @Override
    public void dispatchEvent(int tag, Object value) {
        if (reader != null) {
            reader.dispatchEvent(tag, value);
        }
    }

    @Override
    public void setListener(ReaderListener readerListener) {
        listener = readerListener;
    }

    @Override
    public void sendText(String message) {
        if (reader != null) {
            reader.sendText(message);
        }
    }

    @Override
    public void setActive(boolean active) {
        if (reader != null) {
            reader.setActive(active);
        }
    }

    @Override
    public void pause() {
        if (reader != null) {
            reader.pause();
        }
    }

    @Override
    public void resume() {
        if (reader != null) {
            reader.resume();
        }
    }

    @Override
    public void startDecoding() {
        if (reader != null) {
            // There is no idle check here; every call is forwarded to the bridge whatever its
            // state.
            reader.startDecoding();
        }
    }

    @Override
    public void stopDecoding() {
        if (reader != null) {
            reader.stopDecoding();
        }
    }

    @Override
    public void cancelDecoding() {
        if (reader != null) {
            reader.cancelDecoding();
        }
    }

    @Override
    public boolean isReady() {
        return reader != null && reader.isReady();
    }

    @Override
    public ReaderState getState() {
        // Always STATE_IDLE while a bridge exists, even while decoding is in progress.
        return reader == null ? null : ReaderState.STATE_IDLE;
    }

    @Override
    public boolean isConnected() {
        // isReady and isConnected ask the bridge separately, so their answers can differ.
        return reader != null && reader.isConnected();
    }

    @Override
    public String getSerialNumber() {
        return reader == null ? null : reader.getSerialNumber();
    }

    @Override
    public ReaderModel getModel() {
        // Fixed to QV30E, the audio-mode entry; the Bluetooth and USB QV30E entries use other
        // drivers.
        return ReaderModel.QV30E;
    }
}
