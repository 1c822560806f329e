/*
 * Wraps an SdkReader for the Q2(01) reader and registers this driver as its SdkListener, relaying
 * each SDK callback to the ReaderListener with the same name and arguments. Decode errors are the
 * one translation: the SDK error is mapped to DecodeError by constant name. Driver calls go the
 * other way, checking for the reader and delegating to it, with start allowed only from
 * STATE_IDLE. Callbacks that arrive while no listener is set are dropped.
 */
package com.fenvetix.android.swiper.device;

import android.content.Context;

import com.fenvetix.android.swiper.DecodeError;
import com.fenvetix.android.swiper.ReaderModel;
import com.fenvetix.android.swiper.ReaderState;
import com.fenvetix.sdk.SdkDecodeError;
import com.fenvetix.sdk.SdkListener;
import com.fenvetix.sdk.SdkReader;
import com.fenvetix.sdk.SdkState;

/**
 * 声卡刷卡器,型号: Q2(01)
 *
 * @see com.fenvetix.android.swiper.ReaderModel#Q2_01
 */
public class Q2Model01Driver implements SdkListener, ReaderDriver {

    private SdkReader reader;

    /** listener */
    private ReaderListener listener;

    public Q2Model01Driver(Context context) {
        // The reader gets this driver as its listener at construction, before setListener can have
        // been called.
        reader = new SdkReader(context, this);
    }

    @Override
    public void onReady() {
        if (listener != null) {
            listener.onReady();
        }
    }

    @Override
    public void onStatus(int code, String message) {
        if (listener != null) {
            listener.onStatus(code, message);
        }
    }

    @Override
    public void onDecodeError(SdkDecodeError sdkDecodeError) {
        if (listener != null) {
            // DecodeError.valueOf throws IllegalArgumentException if the SDK error's name is not
            // DECODE_SWIPE_FAIL, DECODE_CRC_ERROR, DECODE_COMM_ERROR or DECODE_UNKNOWN_ERROR.
            listener.onDecodeError(DecodeError.valueOf(sdkDecodeError.toString()));
        }
    }

    @Override
    public void setListener(ReaderListener readerListener) {
        listener = readerListener;
    }

    @Override
    public void onCardData(String maskedPAN, String PAN, String PAN_SN, int expireDateYY, int expireDateMM, int expireDateDD, String cardLeader, String cardHolder, String trackKSN, String trackEncryData) {
        if (null != listener) {
            // All ten card fields pass through unchanged, including the expiry split into separate
            // year, month and day ints.
            listener.onCardData(maskedPAN, PAN, PAN_SN, expireDateYY, expireDateMM, expireDateDD, cardLeader, cardHolder, trackKSN, trackEncryData);
        }
    }

    @Override
    public void setActive(boolean active) {
        if (reader != null) {
            reader.setActive(active);
        }
    }

    @Override
    public void onSwipeStart() {
        if (listener != null) {
            listener.onSwipeStart();
        }
    }

    @Override
    public void onSwipeEnd() {
        if (listener != null) {
            listener.onSwipeEnd();
        }
    }

    @Override
    public void onCardRead() {
        if (listener != null) {
            listener.onCardRead();
        }
    }

    @Override
    public void onCardChecked() {
        if (listener != null) {
            listener.onCardChecked();
        }
    }

    @Override
    public void onDeviceReady() {
        if (listener != null) {
            listener.onDeviceReady();
        }
    }

    @Override
    public void onCancelled() {
        if (listener != null) {
            listener.onCancelled();
        }
    }

    @Override
    public void onError() {
        if (listener != null) {
            // SDK errors without details arrive here as onError, separate from onDecodeError and
            // onStatus.
            listener.onError();
        }
    }

    @Override
    public void onTimeout() {
        if (listener != null) {
            listener.onTimeout();
        }
    }


    @Override
    public void startDecoding() {
        if (reader != null) {
            // start is called only in STATE_IDLE; a request in any other state is ignored without
            // notice.
            if(reader.getState() == SdkState.STATE_IDLE){
                reader.start();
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
            reader.cancel();
        }
    }

    @Override
    public boolean isReady() {
        return reader != null && reader.isReady();
    }

    @Override
    public ReaderState getState() {
        // Mapped by name; an SdkState without a same-named ReaderState makes valueOf throw
        // IllegalArgumentException.
        return reader == null ? null : ReaderState.valueOf(reader.getState().toString());
    }

    @Override
    public boolean isConnected() {
        return reader != null && reader.isConnected();
    }

    @Override
    public String getSerialNumber() {
        return reader == null ? null : reader.getSerialNumber();
    }

    @Override
    public ReaderModel getModel() {
        // Fixed to Q2_01, the one ReaderModel entry that names this class.
        return ReaderModel.Q2_01;
    }
}
