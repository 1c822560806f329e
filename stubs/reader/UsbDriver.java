// Stand-in for the QV30E card reader on the USB port (a device) and its driver: the driver in src (over reader2's
// CardReaderController and the vendor's device SDK) is left out of the build and this class stands under its name, so
// that ReaderModel.QV30E_USB, the model SwiperManager opens, loads it. It does what the controller asks of a reader:
// reports its serial number, waits for the card a test presents, reads it and takes its PIN on its own pad; a chip card
// asks to go online with its EMV data and then takes the host's answer in its second issuance.
package com.fenvetix.android.swiper.device;

import android.content.Context;

import com.b.device.DeviceModule;
import com.b.device.tlv.TlvData;
import com.b.device.tlv.TlvRequest;
import com.fenvetix.android.swiper.ReaderModel;
import com.fenvetix.android.swiper.ReaderState;
import com.vendor.device.packet.DataPacket;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class UsbDriver implements UsbAdapter, EmvAdapter {

    /** A magnetic card as its holder presents it: number, expiry YYMM, holder's name and the PIN typed on the pad. */
    public static final class Card {
        final String pan, expiry, holder, pin;
        /** A chip card's sequence number; null for a magnetic card. */
        String sequence;

        public Card(String pan, String expiry, String holder, String pin) {
            this.pan = pan;
            this.expiry = expiry;
            this.holder = holder;
            this.pin = pin;
        }

        /** A chip card inserted into the reader: number, expiry YYMM, holder's name and its sequence number. */
        public static Card chip(String pan, String expiry, String holder, String sequence) {
            Card card = new Card(pan, expiry, holder, null);
            card.sequence = sequence;
            return card;
        }
    }

    /** The serial number of the attached reader; none is attached while it is null. */
    public static volatile String serialNumber;
    private static Card presented;
    private static final Object slot = new Object();

    private ReaderListener listener;
    private volatile ReaderState state = ReaderState.STATE_IDLE;
    private volatile boolean reading;
    private String amount = "0";
    /** The chip card in the reader and the cryptogram (ARQC) with which it asked to go online. */
    private Card inserted;
    private byte[] arqc;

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
        this.amount = amount;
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
                Card card = null;
                synchronized (slot) {
                    long end = System.currentTimeMillis() + 60000;
                    while (presented == null && reading && System.currentTimeMillis() < end) {
                        try {
                            slot.wait(200);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    // a read stopped meanwhile leaves the card for the next one
                    if (reading) {
                        card = presented;
                        presented = null;
                    }
                }
                boolean stopped = !reading;
                reading = false;
                state = ReaderState.STATE_IDLE;
                if (stopped) {
                    listener.onAdapterInterrupted();
                } else if (card == null) {
                    listener.onAdapterTimeout();
                } else if (card.sequence != null) {
                    insert(card);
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

    /** A chip card asks to go online with a new application cryptogram (ARQC); no PIN block goes with it. */
    private void insert(Card card) {
        listener.onAdapterCardDetected();
        inserted = card;
        arqc = randomBytes();
        listener.onCardData(emvData(card, arqc, (byte) 0x80));
    }

    /**
     * The second issuance: the host's answer (0 approved), the field 55 it sent back (hex text) and its authorisation
     * code. The card takes the payment (a TC) when the host approved it and the issuer's cryptogram (ARPC, tag 91)
     * answers its ARQC, else it declines it (an AAC). The stand-ins have no card keys: the ARPC is the first 8 bytes of
     * SHA-256 over the ARQC and the answer code, which the stand-in host computes as well.
     */
    public void write(TlvRequest request) {
        byte[] response = (byte[]) field(request, "response");
        byte[] payload = (byte[]) field(request, "payload");
        String issuerData = payload == null ? "" : new String(payload);
        boolean approved = response[0] == 0 && issuerData.startsWith("910A")
                && issuerData.substring(4, 20).equals(hex(arpc(arqc, issuerData.substring(20, 24))));
        ((CardListener) listener).onCardDataWithFlag(approved, emvData(inserted, randomBytes(), (byte) (approved ? 0x40 : 0x00)));
    }

    /** The ARPC of this ARQC and answer code (hex of its two ASCII characters). */
    static byte[] arpc(byte[] arqc, String answerCode) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(arqc);
            digest.update(answerCode.getBytes());
            return Arrays.copyOf(digest.digest(), 8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The card's EMV data as the reader's kernel reports it: the masked number (E for a hidden digit), the sequence
     * number, track 2 equivalent data (tag 57, BCD) and the fields of field 55: the cryptogram (9F26) and its kind
     * (9F27: 80 ARQC, 40 TC, 00 AAC), issuer application data, unpredictable number, ATC, TVR, date, type, amount in
     * cents, currency, AIP, country, AID.
     */
    private TlvData emvData(Card card, byte[] cryptogram, byte kind) {
        DataPacket track2 = new DataPacket();
        track2.put(0x57, bcd(card.pan + "D" + card.expiry + "101"));
        String masked = card.pan.substring(0, 6) + card.pan.substring(6, card.pan.length() - 4).replaceAll(".", "E")
                + card.pan.substring(card.pan.length() - 4);
        return tlv("name", masked, "identifier", card.sequence, "hash", track2.toBytes(), "payload", cryptogram,
                "flag", kind, "iccData", new byte[]{0x07, 0x01, 0x01, 0x03, (byte) 0xA0, 0x00, 0x00}, "rawResponse",
                Arrays.copyOf(randomBytes(), 4), "sessionKey", new byte[]{0x00, 0x01}, "checksum", new byte[5],
                "label", new SimpleDateFormat("yyMMdd", Locale.US).format(new Date()), "index", 0,
                "hint", new BigDecimal(amount).movePointRight(2).setScale(0).toPlainString(), "title", "0156",
                "signature", new byte[]{0x7C, 0x00}, "serial", "0156",
                "mac", new byte[]{(byte) 0xA0, 0x00, 0x00, 0x03, 0x33, 0x01, 0x01, 0x01});
    }

    /** TlvData has no setters: the device SDK's codec fills its fields from the reader's bytes; this fills them by name. */
    private static TlvData tlv(Object... namesAndValues) {
        TlvData data = new TlvData();
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                Field field = TlvData.class.getDeclaredField((String) namesAndValues[i]);
                field.setAccessible(true);
                field.set(data, namesAndValues[i + 1]);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return data;
    }

    private static Object field(Object of, String name) {
        try {
            Field field = of.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(of);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hex digits (D as the separator) packed two to a byte, an odd count padded with F. */
    private static byte[] bcd(String digits) {
        return com.garbevia.phone.util.AesUtil.fromHex(digits.length() % 2 == 0 ? digits : digits + "F");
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
        return com.garbevia.phone.util.AesUtil.toHex(bytes);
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
