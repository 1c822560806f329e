/*
 * Adapts a CardReader to the ReaderDriver interface. CardReader reports through a main-looper
 * Handler whose callback is this class, and handleMessage turns each message code into a call on
 * the ReaderListener the controller sets. The other methods pass control requests and status
 * queries straight to the reader behind a null check. getState converts the reader's state into
 * the swiper package's enum by name.
 */
package com.fenvetix.android.swiper.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvetix.android.swiper.DecodeError;
import com.fenvetix.android.swiper.ReaderModel;
import com.fenvetix.reader3.CardReader;
import com.fenvetix.reader3.ReaderState;

public class SwiperDevice implements ReaderDriver, Handler.Callback {
    /** The UDP port the PAY-Fi reader announces itself on: a setting (cashier.payFiPresencePort), none built in. */
    public static int presencePort = Integer.getInteger("cashier.payFiPresencePort", 0);

    private CardReader reader;
    private ReaderListener listener;

    /** The reader reports to this driver; it listens for the reader's presence until the driver is let go. */
    public SwiperDevice(Context context) {
        reader = new CardReader(context, new Handler(Looper.getMainLooper(), this), presencePort);
        reader.setListening(true);
    }

    /** The reader's messages, as CardReader sends them, handed on to the controller. */
    @Override
    public boolean handleMessage(Message msg) {
        // Without a listener, messages are consumed and dropped; returning true tells the Handler
        // the message was handled.
        if (listener == null) {
            return true;
        }
        // Codes with no case here, such as 2, 6, 11 or 13, fall through and are ignored.
        switch (msg.what) {
            case 0: listener.onAdapterPlugged(); break;
            case 1: listener.onAdapterUnplugged(); break;
            case 3: listener.onAdapterNoDevice(); break;
            case 4: listener.onAdapterWaiting(); break;
            case 5: listener.onAdapterDecodingStart(); break;
            case 7: listener.onAdapterInterrupted(); break;
            case 8: listener.onAdapterTimeout(); break;
            case 9:
                // The card data is read from the reader at the moment the decoded message arrives,
                // and the first and last arguments are passed as empty strings.
                listener.onSwipeDecoded("", reader.getKsn(), reader.getEncTracks(), reader.getTrackLength(1),
                        reader.getTrackLength(2), reader.getTrackLength(3), reader.getRandomNumber(),
                        reader.getCardNumber(), reader.getExpiryDate(), "");
                break;
            case 10: listener.onSwipeDecodeError(DecodeError.DECODE_SWIPE_FAIL); break;
            case 12: listener.onAdapterError(12, "设备被占用"); break;
            case 14: listener.onAdapterCardDetected(); break;
        }
        return true;
    }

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
            // Reading starts only from the idle state; in any other state the call does nothing.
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
        // Maps by enum constant name, so valueOf throws IllegalArgumentException if the reader
        // reports a state whose name the swiper ReaderState does not declare.
        return reader == null ? null : com.fenvetix.android.swiper.ReaderState.valueOf(reader.getState().toString());
    }

    @Override
    public boolean isConnected() {
        // Connection is checked with checkDeviceReady, a different reader call from the one
        // isReady uses.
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
