package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import com.fenvetix.android.swiper.ReaderModel;
import com.fenvetix.cashier.devicestore.ConnectionType;
import com.fenvetix.cashier.devicestore.DeviceInfo;
import com.fenvetix.cashier.devicestore.DeviceStore;
import com.fenvetix.cashier.keys.SwiperKeyStore;
import com.fenvetix.cashier.keys.swiper.SwiperManager;
import com.possdk.reader.ReaderApi;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The card reader on the headset jack: its search, connection and check, and its reconnection as the default. */
@RunWith(RobolectricTestRunner.class)
public class CashierAudioReaderTest {

    private FrameActivityGroup shell;

    @After
    public void leave() {
        CashierRun.leave(shell);
        DeviceStore.getInstance().closeAndReset();
    }

    /** The collection page of a top-up the member app hands to the cashier (its merchant opened). */
    private void collectionPage() throws Exception {
        if (shell == null) {
            shell = CashierRun.member();
        }
        CashierRun.collectionPage(shell);
    }

    /** The system's broadcast that a headset with a microphone (the reader) is in the jack. */
    private static void plugged() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 1));
    }

    private static Callable<Boolean> connected(final String serial) {
        return () -> SwiperManager.peekInstance().getSwiperType() == ReaderModel.QV30E && SwiperManager.peekInstance().isDeviceConnected()
                && serial.equals(SwiperManager.peekInstance().getDeviceAddress());
    }

    /** The search's 5 s Bluetooth scan has ended: no list of readers, no error. */
    private static void noDialogShows() {
        AppRun.idleFor(5000);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(!d.isShowing());
        }
    }

    @Test
    public void anAudioReaderPluggedInIsConnectedAsTheDefaultAndReconnectedNextTime() throws Exception {
        SwiperKeyStore.clearAll();
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // the phone's reader model is the audio one, as its last connection saved it
        SwiperManager.getInstance(RuntimeEnvironment.getApplication()).saveDefaultSwiper(ReaderModel.QV30E);
        SwiperManager.release();
        collectionPage();
        ReaderApi.serialNumber = "QV30EA0000003";
        plugged();
        AppRun.until(connected("QV30EA0000003"));
        AppRun.until(() -> DeviceStore.getInstance().getDefaultDevice() != null);
        DeviceInfo reader = DeviceStore.getInstance().getDefaultDevice();
        assertEquals("QV30EA0000003", reader.getAddress());
        assertEquals(ConnectionType.AUDIO, reader.getType());
        assertTrue(SwiperKeyStore.hasPik("QV30EA0000003"));
        noDialogShows();

        // the next page's new receiver hears again that the reader is in the jack (a sticky broadcast)
        SwiperManager.release();
        collectionPage();
        plugged();
        AppRun.until(connected("QV30EA0000003"));
        noDialogShows();
        assertEquals(1, DeviceStore.getInstance().getAllDevices().size());
    }
}
