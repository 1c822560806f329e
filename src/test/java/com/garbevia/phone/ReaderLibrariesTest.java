package com.garbevia.phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvetix.reader3.CardReader;
import com.fenvetix.reader3.ReaderState;
import com.fenvetix.swiper.protocol.ProtocolHandler;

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

/** The card-reader libraries' pure-Java pieces: the LKLMobile frames and the PAY-Fi Wi-Fi reader. */
@RunWith(RobolectricTestRunner.class)
public class ReaderLibrariesTest {

    private static final byte[] KSN = {0x12, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xBC, (byte) 0xDE, (byte) 0xF0, 0x01, 0x02};

    private PayFiStandIn standIn;
    private CardReader reader;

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

    /** A command framed for the LKLMobile reader, checked on the reader's side, and its reply checked on the app's. */
    @Test
    public void lklMobileCommandAndReply() {
        ProtocolHandler app = new ProtocolHandler();
        byte[] request = app.buildRequest((byte) 1, (byte) 0x10, new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {0x55, (byte) 0xAA, 0x51, 1, 4, 0, 0x10, 1, 2, 3, 0x44, (byte) 0xCC, 0x33}, request);

        ProtocolHandler device = new ProtocolHandler();
        assertEquals(0, device.parseRequest(request, (byte) 0x10, (byte) 1));
        byte[] reply = device.buildFrame((byte) 1, (byte) 0x10, (byte) 0x41, (byte) 0, new byte[] {9, 8});
        assertEquals(0, app.parseResponse(reply));
        assertArrayEquals(new byte[] {9, 8}, app.getResponse());
    }

    /** An error reply hands on its command and state; a reply whose checksum does not match is dropped. */
    @Test
    public void lklMobileErrorAndDamagedReplies() {
        ProtocolHandler app = new ProtocolHandler();
        byte[] error = app.buildFrame((byte) 2, (byte) 0x10, (byte) 0x45, (byte) 0x07, null);
        assertEquals(1, app.parseResponse(error));
        assertArrayEquals(new byte[] {0x10, 0x07}, app.getResponse());

        byte[] reply = app.buildFrame((byte) 3, (byte) 0x10, (byte) 0x41, (byte) 0, new byte[] {9, 8});
        reply[7] ^= 0x40;
        assertEquals(1, app.parseResponse(reply));
        assertNull(app.getResponse());
        assertEquals(2, app.parseResponse(java.util.Arrays.copyOf(reply, 9)));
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
