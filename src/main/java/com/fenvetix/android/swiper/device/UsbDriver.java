/*
 * Adapts a CardReaderController opened over USB to CommandDriver. The controller is given this
 * instance as both its TransactionListener and its EmvCallback, so EMV events, EMV errors and
 * online requests flow back through here to the CardListener. Control calls go the other way, each
 * delegating to one controller method after a check for the controller.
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
 * Code is identical to BluetoothDriver except for the connection type and getModel, so a change here
 * usually belongs there as well.
 */
public class UsbDriver implements CommandDriver, TransactionListener, EmvCallback {

    private CardReaderController reader;

    /** listener */
    private CardListener listener;

    public UsbDriver(Context context) {
        // The driver receives transaction and EMV callbacks because it is passed as both listener
        // arguments.
        reader = new CardReaderController(context, ConnectType.USB, this, this);
    }

    @Override
    public void connect() {
        if (reader != null) {
            try {
                // connect reaches the controller's cancelPinInput; exceptions are printed and not
                // rethrown.
                reader.cancelPinInput();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dispatchEvent(int tag, Object value) {
        if (reader != null) {
            // Tag and value are handed to setTransParam unchanged; nothing is checked here.
            reader.setTransParam(tag, value);
        }
    }

    @Override
    public void onEmvEvent(TlvData tlvData) {
        if (listener != null && listener instanceof CardListener) {
            // EMV events go to onTlvCardData and are lost if no listener has been set yet.
            listener.onTlvCardData(tlvData);
        }
    }

    @Override
    public void write(TlvRequest tlvRequest) {
        if (reader != null) {
            try {
                // TLV requests go to startSecondIssuance; a failure only prints a stack trace.
                reader.startSecondIssuance(tlvRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setListener(ReaderListener readerListener) {
        // Throws ClassCastException unless the listener implements CardListener; passing null
        // clears the listener.
        listener = (CardListener) readerListener;
    }

    /**
     * Text sending is ignored by this driver.
     */
    @Override
    public void sendText(String message) {
    }

    @Override
    public void execute(String tagString, DeviceModule[] supportedModules) {
        if (reader != null) {
            reader.startReading(tagString, supportedModules);
        }
    }

    @Override
    public void setActive(boolean active) {
        if (reader != null) {
            // setActive(true) turns PIN bypass on in the controller and setActive(false) turns it
            // off.
            reader.setPinBypass(active);
        }
    }

    @Override
    public void onOnlineRequest(boolean isConnectChange, TlvData tlvData) {
        if (listener != null) {
            // The connection-change flag and the TLV data reach onCardDataWithFlag as received.
            listener.onCardDataWithFlag(isConnectChange, tlvData);
        }
    }

    @Override
    public void sendBatch(String[] apdu) {
        if (reader != null) {
            try {
                // The string array goes to the controller's setBtAddress as given; exceptions are
                // swallowed.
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
            // EMV errors surface to the listener as onSwipe.
            listener.onSwipe(tlvData);
        }
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        if (reader != null) {
            // Enabling or disabling logging is forwarded as the controller's startEmv flag.
            this.reader.startEmv(enabled);
        }
    }

    @Override
    public void pause() {
        if (reader != null) {
            // pause begins PIN input on the controller, and resume below calls the controller's
            // cancel.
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
            // Starts a read with no tag string or module list; use execute to supply them.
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
            // Unlike disconnect, this call lets controller exceptions reach the caller.
            reader.disconnect();
        }
    }

    @Override
    public boolean isReady() {
        return reader != null && reader.isConnected();
    }

    @Override
    public ReaderState getState() {
        // Reports STATE_IDLE whenever a controller exists, whatever it is doing.
        return reader == null ? null : ReaderState.STATE_IDLE;
    }

    @Override
    public boolean isConnected() {
        // Based on isAvailable, whereas isReady checks the controller's isConnected, so a reader
        // can be connected but not ready, or the reverse.
        return reader != null && reader.isAvailable();
    }

    @Override
    public String getSerialNumber() {
        // Returns the controller's getKey value as the serial number.
        return reader == null ? null : reader.getKey();
    }

    @Override
    public ReaderModel getModel() {
        return ReaderModel.QV30E_USB;
    }
}
