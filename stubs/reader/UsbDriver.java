// Stand-in for the QV30E card reader on the USB port (a device) and its driver: the driver in src (over reader2's
// CardReaderController and the vendor's device SDK) is left out of the build and this class stands under its name, so
// that ReaderModel.QV30E_USB, the model SwiperManager opens, loads it. It does what the controller asks of a reader:
// reports its serial number, waits for the card a test presents, reads it and takes its PIN on its own pad.
package com.fenvetix.android.swiper.device;

import android.content.Context;

import com.b.device.DeviceModule;
import com.b.device.tlv.TlvRequest;
import com.fenvetix.android.swiper.ReaderModel;
import com.fenvetix.android.swiper.ReaderState;

import java.security.SecureRandom;
import java.util.Locale;

public class UsbDriver implements UsbAdapter, EmvAdapter {

    /** A magnetic card as its holder presents it: number, expiry YYMM, holder's name and the PIN typed on the pad. */
    public static final class Card {
        final String pan, expiry, holder, pin;

        public Card(String pan, String expiry, String holder, String pin) {
            this.pan = pan;
            this.expiry = expiry;
            this.holder = holder;
            this.pin = pin;
        }
    }

    /** The serial number of the attached reader; none is attached while it is null. */
    public static volatile String serialNumber;
    private static Card presented;
    private static final Object slot = new Object();

    private ReaderListener listener;
    private volatile ReaderState state = ReaderState.STATE_IDLE;
    private volatile boolean reading;

    public UsbDriver(Context context) {
    }

    /** Presents a card to the reader: a waiting read takes it. */
    public static void present(Card card) {
        synchronized (slot) {
            presented = card;
            slot.notifyAll();
        }
    }

    public void setListener(ReaderListener listener) {
        this.listener = listener;
    }

    public void startSwiper(String amount) {
        startDecoding();
    }

    public void execute(String command, DeviceModule[] modules) {
        startDecoding();
    }

    /** Waits (on its own thread, up to 60 s) for a card, reads it and takes its PIN. */
    public void startDecoding() {
        if (serialNumber == null || reading) {
            return;
        }
        reading = true;
        state = ReaderState.STATE_WAITING_FOR_DEVICE;
        new Thread(new Runnable() {
            public void run() {
                listener.onAdapterWaiting();
                Card card;
                synchronized (slot) {
                    long end = System.currentTimeMillis() + 60000;
                    while (presented == null && reading && System.currentTimeMillis() < end) {
                        try {
                            slot.wait(200);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    card = presented;
                    presented = null;
                }
                boolean stopped = !reading;
                reading = false;
                state = ReaderState.STATE_IDLE;
                if (stopped) {
                    listener.onAdapterInterrupted();
                } else if (card == null) {
                    listener.onAdapterTimeout();
                } else {
                    read(card);
                }
            }
        }, "stand-in reader").start();
    }

    /** Reports the card as the controller hands it on, then the PIN block of the PIN typed on the pad. */
    private void read(Card card) {
        listener.onAdapterCardDetected();
        listener.onAdapterDecodingStart();
        String track2 = card.pan + "=" + card.expiry + "101";
        String random = hex(randomBytes());
        String masked = card.pan.substring(0, 6) + card.pan.substring(6, card.pan.length() - 4).replaceAll(".", "*")
                + card.pan.substring(card.pan.length() - 4);
        listener.onSwipeDecoded("02", serialNumber, hex(track2.getBytes()), 0, track2.length(), 0, random, masked,
                card.expiry, card.holder);
        listener.onAdapterWaitingForPin();
        listener.onAdapterPinEntered(random, pinBlock(card.pin, card.pan), 1);
    }

    /** ISO 9564 format 0: the PIN field XOR the card number's last 12 digits before the check digit. */
    static String pinBlock(String pin, String pan) {
        String pinField = String.format(Locale.US, "0%X%s", pin.length(), pin) + "FFFFFFFFFFFFFF";
        String panField = "0000" + pan.substring(pan.length() - 13, pan.length() - 1);
        StringBuilder block = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            block.append(Integer.toHexString(Character.digit(pinField.charAt(i), 16) ^ Character.digit(panField.charAt(i), 16)));
        }
        return block.toString().toUpperCase(Locale.US);
    }

    private static byte[] randomBytes() {
        byte[] bytes = new byte[8];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02X", b & 0xFF));
        }
        return text.toString();
    }

    public void stopDecoding() {
        reading = false;
    }

    public void cancelDecoding() {
        reading = false;
    }

    public void clearInputBuffer() {
    }

    public void setParams(String[] params) {
    }

    public void sendBatch(String[] keys) {
    }

    public void write(TlvRequest request) {
    }

    public void connect() {
    }

    public void disconnect() {
    }

    public void setLogEnabled(boolean enabled) {
    }

    public void dispatchEvent(int type, Object data) {
    }

    public void sendText(String message) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void setActive(boolean active) {
    }

    public boolean isReady() {
        return serialNumber != null;
    }

    public ReaderState getState() {
        return state;
    }

    public boolean isConnected() {
        return serialNumber != null;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public ReaderModel getModel() {
        return ReaderModel.QV30E_USB;
    }
}
