package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvetix.reader3.CardReader;
import com.fenvetix.reader3.ReaderState;

import java.net.DatagramSocket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PayFiStandIn;

/** The card-reader library of the PAY-Fi Wi-Fi reader. */
@RunWith(RobolectricTestRunner.class)
public class ReaderLibrariesTest {

    private static final byte[] KSN = {0x12, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xBC, (byte) 0xDE, (byte) 0xF0, 0x01, 0x02};

    private PayFiStandIn standIn;
    private CardReader reader;
    private int presencePort;

    @After
    public void stopReader() {
        if (reader != null) {
            reader.setListening(false);
            reader.closeConnection();
        }
        if (standIn != null) {
            standIn.stop();
        }
    }

    /**
     * The PAY-Fi reader on the Wi-Fi gateway: it is found by its presence message, gives its KSN, and while it waits
     * for a card the app keeps the line up with heartbeats; its timeout ends the read.
     */
    @Test
    public void payFiPresenceKsnAndHeartbeat() throws Exception {
        final List<Integer> events = start();

        assertEquals("123456789abcdef00102", reader.fetchKsn());

        reader.startReading();
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return standIn.heartbeats() >= 2;
            }
        });
        standIn.swipe(0x0A02, new byte[0]);
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return events.contains(8);
            }
        });
        assertEquals(ReaderState.STATE_IDLE, reader.getState());
    }

    /** The reader's command port unreachable when a swipe starts: the swipe ends as interrupted, the reader idle again. */
    @Test
    public void payFiUnreachableSwipeEnds() throws Exception {
        final List<Integer> events = start();
        assertEquals("123456789abcdef00102", reader.fetchKsn());
        standIn.stop();

        reader.startReading();
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                standIn.announce(presencePort, false);
                return events.contains(7);
            }
        });
        assertEquals(ReaderState.STATE_IDLE, reader.getState());
    }

    /** A card with long tracks: its reply frame's length byte is above 127, and the card is still read whole. */
    @Test
    public void payFiLongSwipeIsRead() throws Exception {
        final List<Integer> events = start();
        reader.startReading();
        // T1 0, T2 40, T3 80 bytes; card number padded with 'a'; random number; 120 bytes of tracks; expiry "2512"
        byte[] data = new byte[3 + 10 + 8 + 120 + 4];
        System.arraycopy(new byte[] {0, 40, 80, 0x62, 0x22, 0x02, 0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAA,
                (byte) 0xAA, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88}, 0, data, 0, 21);
        StringBuilder tracks = new StringBuilder();
        for (int i = 0; i < 120; i++) {
            data[21 + i] = (byte) (i + 0x10);
            tracks.append(Integer.toHexString(i + 0x10));
        }
        System.arraycopy(new byte[] {'2', '5', '1', '2'}, 0, data, 141, 4);
        standIn.swipe(0x0A00, data);
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return events.contains(9);
            }
        });
        assertEquals(tracks.toString(), reader.getEncTracks());
        assertEquals("622202******7890", reader.getCardNumber());
        assertEquals("2512", reader.getExpiryDate());
    }

    /** A KSN reply damaged on the line (checksum not matching) is not taken: no KSN, the wait times out. */
    @Test
    public void payFiDamagedReplyIsDropped() throws Exception {
        final List<Integer> events = start();
        standIn.corrupt = true;

        assertNull(reader.fetchKsn());
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return events.contains(13);
            }
        });
    }

    /** The stand-in reader, the Wi-Fi gateway set to it, and the reader found by its presence message. */
    private List<Integer> start() throws Exception {
        standIn = PayFiStandIn.start(KSN);
        Context app = RuntimeEnvironment.getApplication();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F; // 127.0.0.1, in the byte order of DhcpInfo
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        final List<Integer> events = new CopyOnWriteArrayList<Integer>();
        Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                events.add(msg.what);
                return true;
            }
        });
        DatagramSocket free = new DatagramSocket();
        final int port = free.getLocalPort();
        free.close();
        presencePort = port;
        reader = new CardReader(app, handler, port);
        reader.setListening(true);
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                standIn.announce(port, false);
                return reader.isReady();
            }
        });
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return events.contains(0);
            }
        });
        return events;
    }
}
