package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.fenvetix.android.swiper.ReaderModel;
import com.fenvetix.android.swiper.SwiperController;
import com.fenvetix.android.swiper.SwiperListener;
import com.fenvetix.android.swiper.device.SwiperDevice;
import com.fenvetix.cashier.keys.swiper.SwiperManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.DatagramSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.PayFiStandIn;

/** The reader chain: the controller opens each model's driver, which builds its reader and reports to the controller. */
@RunWith(RobolectricTestRunner.class)
public class ReaderChainTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private PayFiStandIn standIn;

    /** The Wi-Fi settings a phone has (Robolectric has none): the gateway the PAY-Fi stand-in is on. */
    @Before
    public void wifi() {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F; // 127.0.0.1
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    @After
    public void release() throws Exception {
        SwiperManager.release();
        if (standIn != null) {
            standIn.announce(SwiperDevice.presencePort, false); // lets the reader's presence listener see it is let go
            standIn.stop();
        }
    }

    /** Every model's driver opens; audio readers are present while a headset with a microphone is in, the others as their channel is. */
    @Test
    public void eachModelOpensItsDriver() throws Exception {
        for (ReaderModel model : ReaderModel.values()) {
            if (model == ReaderModel.UNKNOWN) {
                continue;
            }
            final List<String> events = new CopyOnWriteArrayList<String>();
            SwiperController controller = SwiperController.create(app);
            controller.setListener(recorder(SwiperListener.class, events));
            controller.connect(model);
            assertEquals(model, controller.getCurrentModel());
            boolean always = model == ReaderModel.QV30E_BLUETOOTH || model == ReaderModel.QV30E_USB;
            assertEquals(model.toString(), always, controller.isDevicePresent());
            if (model.getChannel() == 2) {
                headset(1);
                assertTrue(model.toString(), controller.isDevicePresent());
                until(events, "onDevicePlugged");
                headset(0);
                assertFalse(controller.isDevicePresent());
            } else if (always) {
                until(events, "onDevicePlugged");
            }
            controller.close();
        }
    }

    /** The Q2(02) reader on the headset jack raises the music volume to read, and gives it back when its modem can't open. */
    @Test
    public void anAudioReaderThatCannotOpenGivesTheVolumeBack() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        SwiperController controller = SwiperController.create(app);
        controller.connect(ReaderModel.Q2_02);
        headset(1);
        controller.validateSwiper();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        controller.close();
    }

    /**
     * The PAY-Fi reader on the Wi-Fi network: the manager opens it, validates it by its KSN, and a card swiped on it
     * reaches the manager in the positions it reads (format, KSN, tracks, lengths, random number, masked number, expiry).
     */
    @Test
    public void payFiSwipeReachesTheManager() throws Exception {
        standIn = PayFiStandIn.start(new byte[] {0x12, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xBC, (byte) 0xDE, (byte) 0xF0, 1, 2});
        DatagramSocket free = new DatagramSocket();
        SwiperDevice.presencePort = free.getLocalPort();
        free.close();

        final SwiperManager manager = SwiperManager.getInstanceForType(app, ReaderModel.PAYFi);
        final List<String> events = new CopyOnWriteArrayList<String>();
        manager.setSwiperListener(recorder(com.fenvetix.cashier.keys.swiper.SwiperListener.class, events));
        assertFalse(manager.getController().isDevicePresent());
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra("networkInfo",
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED)));
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                standIn.announce(SwiperDevice.presencePort, false);
                return manager.getController().isDevicePresent() && manager.refreshDeviceAddress();
            }
        });
        assertEquals("123456789ABCDEF00102", manager.getDeviceAddress());

        manager.startSwiping("1.00");
        until(events, "onWaitingForCardSwipe");
        // T1 0, T2 8 bytes, T3 0; card number padded with 'a'; random number; the tracks; expiry "2512" in ASCII
        standIn.swipe(0x0A00, new byte[] {0, 8, 0, 0x62, 0x22, 0x02, 0x12, 0x34, 0x56, 0x78, (byte) 0x90,
                (byte) 0xAA, (byte) 0xAA, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88, (byte) 0xA1,
                (byte) 0xB2, (byte) 0xC3, (byte) 0xD4, (byte) 0xE5, (byte) 0xF6, 0x07, 0x18, '2', '5', '1', '2'});
        until(events, "onDecodeCompleted");
        assertTrue(events.toString(), events.indexOf("onCardSwipeDetected") < events.indexOf("onDecodingStart"));
        assertEquals("onDecodeCompleted[, 123456789abcdef00102, a1b2c3d4e5f60718, 0, 8, 0, 1122334455667788, "
                + "622202******7890, 2512, ]", events.get(events.size() - 1));
        assertEquals("a1b2c3d4e5f60718", manager.getSwipeResult().getEncTracks());
        assertEquals("1122334455667788", manager.getSwipeResult().getRnd());
    }

    private void headset(int state) {
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state).putExtra("microphone", 1)
                .putExtra("name", "h2w"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void until(final List<String> events, final String name) throws Exception {
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                for (String event : events) {
                    if (event.startsWith(name)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** A listener that notes each call: the method's name, with its arguments after the controller when it has any. */
    private static <T> T recorder(Class<T> type, final List<String> events) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getDeclaringClass() == Object.class) {
                    String name = method.getName();
                    return name.equals("equals") ? (Object) (proxy == args[0]) : name.equals("hashCode") ? (Object) 0 : "recorder";
                }
                List<Object> values = args == null ? Arrays.<Object>asList() : Arrays.asList(args);
                if (!values.isEmpty() && values.get(0) instanceof SwiperController) {
                    values = values.subList(1, values.size());
                }
                events.add(method.getName() + (values.isEmpty() ? "" : values.toString()));
                return null;
            }
        }));
    }
}
