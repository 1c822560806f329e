/*
 * Adapts a CardReaderController opened over Bluetooth to CommandDriver. The driver passes itself
 * to the controller as both TransactionListener and EmvCallback, so EMV events, EMV errors and
 * online requests come back here and are forwarded to the CardListener. Control calls go the other
 * way, each reaching one controller method after a check for the controller.
 */
package com.fenvetix.android.swiper.device;

import android.content.Context;

import com.fenvetix.android.swiper.ReaderModel;
import com.fenvetix.android.swiper.ReaderState;
import com.fenvetix.reader2.CardReaderController;
import com.fenvetix.reader2.ConnectType;
import com.fenvetix.reader2.EmvCallback;
import com.fenvetix.reader2.TransactionListener;
import com.b.device.DeviceModule;
import com.b.device.tlv.TlvData;
import com.b.device.tlv.TlvRequest;

/**
 * 蓝牙刷卡器
 *
 * @see com.fenvetix.android.swiper.ReaderModel#QV30E_BLUETOOTH
 */
public class BluetoothDriver implements CommandDriver, TransactionListener, EmvCallback {

    private CardReaderController reader;

    /** listener */
    private CardListener listener;

    public BluetoothDriver(Context context) {
        // Passing this twice makes the driver receive both transaction and EMV callbacks from the
        // controller.
        reader = new CardReaderController(context, ConnectType.BLUETOOTH, this, this);
    }


    @Override
    public void connect() {
        if (reader != null) {
            try {
                // Any exception from the controller is printed and swallowed, so connect never
                // reports failure to its caller.
                reader.cancelPinInput();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dispatchEvent(int tag, Object value) {
        if (reader != null) {
            reader.setTransParam(tag, value);
        }
    }

    @Override
    public void onEmvEvent(TlvData tlvData) {
        // EMV events reach the listener as onTlvCardData; with no listener set they are dropped.
        if (listener != null && listener instanceof CardListener) {
            listener.onTlvCardData(tlvData);
        }
    }

    @Override
    public void write(TlvRequest tlvRequest) {
        if (reader != null) {
            try {
                reader.startSecondIssuance(tlvRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setListener(ReaderListener readerListener) {
        // The cast throws ClassCastException for a listener that is not a CardListener; null
        // passes the cast and clears the listener.
        listener = (CardListener) readerListener;
    }

    /**
     * No-op on this transport: the message is discarded.
     */
    @Override
    public void sendText(String message) {
    }

    @Override
    public void execute(String tagString, DeviceModule[] supportedModules) {
        if (reader != null) {
            // Passes the tag string and module list straight through; startDecoding uses the same
            // call with both set to null.
            reader.startReading(tagString, supportedModules);
        }
    }

    @Override
    public void setActive(boolean active) {
        if (reader != null) {
            reader.setPinBypass(active);
        }
    }

    @Override
    public void onOnlineRequest(boolean isConnectChange, TlvData tlvData) {
        if (listener != null) {
            // Online requests are delivered with the connection-change flag unchanged.
            listener.onCardDataWithFlag(isConnectChange, tlvData);
        }
    }

    @Override
    public void sendBatch(String[] apdu) {
        if (reader != null) {
            try {
                reader.setBtAddress(apdu);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void disconnect() {
        if (reader != null) {
            try {
                reader.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onEmvError(TlvData tlvData) {
        if (listener != null && listener instanceof CardListener) {
            // EMV errors are reported through onSwipe, not through a separate error callback.
            listener.onSwipe(tlvData);
        }
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        if (reader != null) {
            this.reader.startEmv(enabled);
        }
    }

    @Override
    public void pause() {
        if (reader != null) {
            reader.startPinInput();
        }
    }

    @Override
    public void resume() {
        if (reader != null) {
            reader.cancel();
        }
    }

    @Override
    public void startDecoding() {
        if (reader != null) {
            reader.startReading(null, null);
        }
    }

    @Override
    public void stopDecoding() {
        if (reader != null) {
            reader.resetReader();
        }
    }

    @Override
    public void cancelDecoding() {
        if (reader != null) {
            // This is the same controller call as disconnect, but here an exception propagates to
            // the caller instead of being printed.
            reader.disconnect();
        }
    }

    @Override
    public boolean isReady() {
        return reader != null && reader.isConnected();
    }

    @Override
    public ReaderState getState() {
        // Always STATE_IDLE once a controller exists; the controller's actual progress is not
        // consulted.
        return reader == null ? null : ReaderState.STATE_IDLE;
    }

    @Override
    public boolean isConnected() {
        // Connection is judged by isAvailable, while isReady uses the controller's isConnected, so
        // the two answers can differ.
        return reader != null && reader.isAvailable();
    }

    @Override
    public String getSerialNumber() {
        // The serial number reported is the controller's getKey value.
        return reader == null ? null : reader.getKey();
    }

    @Override
    public ReaderModel getModel() {
        return ReaderModel.QV30E_BLUETOOTH;
    }
}
