/*
 * Runs the cashier's collection page against simulated card readers: a USB serial number set on
 * the driver, or Bluetooth devices announced through discovery broadcasts. Each test gets the page
 * from CashierRun.collectionPage with the merchant opened. The after-step releases the reader
 * session, clears the serial numbers and resets the device store so paired readers do not carry
 * into the next test. The tests check key download for an enabled reader, the refusals for a
 * disabled or unknown one, and choosing, remembering and reconnecting a Bluetooth reader.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import java.util.concurrent.Callable;
import com.fenvetix.android.swiper.ReaderModel;
import com.fenvetix.android.swiper.device.UsbDriver;
import com.fenvetix.cashier.devicestore.DeviceStore;
import com.fenvetix.cashier.keys.SwiperKeyStore;
import com.fenvetix.cashier.keys.swiper.SwiperManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

/** The card reader of a payment page: its search and connection, and its check on the cashier server. */
@RunWith(RobolectricTestRunner.class)
public class CashierReaderTest {

    private FrameActivityGroup shell;

    @After
    public void leave() {
        CashierRun.leave(shell);
        // The device store is a singleton, so the default reader chosen in the Bluetooth test is
        // reset here.
        DeviceStore.getInstance().closeAndReset();
    }

    /** The collection page of a top-up the member app hands to the cashier (its merchant opened). */
    private Activity collectionPage() throws Exception {
        // A second page in the same test reuses the logged-in shell.
        if (shell == null) {
            shell = CashierRun.member();
        }
        return CashierRun.collectionPage(shell);
    }

    private static void shows(Activity page, String text) throws Exception {
        CashierRun.shows(page, "fenvetix_payment_message", text);
    }

    /** The message of the alert the page shows. */
    private static String alert() throws Exception {
        return ((TextView) CashierRun.alert().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void anEnabledReaderGetsItsKeysAndReadsTheCard() throws Exception {
        // Keys are cleared first so the checks prove this page load fetched them.
        SwiperKeyStore.clearAll();
        UsbDriver.serialNumber = "QV30E00000001";
        Activity page = collectionPage();
        shows(page, "请刷卡");
        assertTrue(SwiperKeyStore.hasPik("QV30E00000001"));
        // The TPK comes back as a 32-character string.
        assertEquals(32, SwiperKeyStore.getTpk("QV30E00000001").length());
    }

    @Test
    public void aReaderTheServerHasDisabledOrDoesNotKnowIsRefused() throws Exception {
        UsbDriver.serialNumber = "QV30E00000002";
        Activity page = collectionPage();
        // Serial 02 gives the not-opened alert; serial 99 gives the failed network check.
        assertEquals("刷卡器未开通", alert());
        // The reader session is released so the second page does not reuse the first page's
        // reader.
        SwiperManager.release();
        UsbDriver.serialNumber = "QV30E00000099";
        page = collectionPage();
        assertEquals("刷卡器联网验证失败", alert());
    }

    /** A Bluetooth device within reach answers the phone's discovery. */
    private static void inReach(String name, String address) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        Shadows.shadowOf(device).setName(name);
        // The discovery result is broadcast as the system would deliver it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    /** The shown dialog of this title, once it shows. */
    private static AlertDialog titled(final String title) throws Exception {
        // A one-element array lets the lambda hand back the dialog; of several matching shown
        // dialogs the last one wins.
        final AlertDialog[] found = new AlertDialog[1];
        AppRun.until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && title.equals(String.valueOf(Shadows.shadowOf((AlertDialog) d).getTitle()))) {
                    found[0] = (AlertDialog) d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static Callable<Boolean> connectedTo(final String address) {
        return () -> SwiperManager.peekInstance().getSwiperType() == ReaderModel.QV30E_BLUETOOTH
                && address.equals(SwiperManager.peekInstance().getDeviceConfig().getAddress());
    }

    @Test
    public void aBluetoothReaderIsFoundChosenAndConnectedAsTheDefaultAndReconnectedNextTime() throws Exception {
        // The adapter is switched on and the Bluetooth model saved as default before the page
        // opens, so the page searches over Bluetooth.
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SwiperManager.getInstance(RuntimeEnvironment.getApplication()).saveDefaultSwiper(ReaderModel.QV30E_BLUETOOTH);
        SwiperManager.release();
        collectionPage();
        inReach("ME30-0001", "00:11:22:33:44:01");
        inReach("L-01-02", "00:11:22:33:44:02");
        inReach("Headphones", "00:11:22:33:44:03");
        // Discovery gets five seconds before the chooser is read.
        AppRun.idleFor(5000);
        ListView readers = (ListView) ((android.view.ViewGroup) titled("请选择要连接的蓝牙收款宝").findViewById(android.R.id.custom)).getChildAt(0);
        // Headphones is left out, and ME30-0001, found first, sits at row 1, so row 0 is L-01-02.
        assertEquals(2, readers.getAdapter().getCount());
        assertEquals("ME30-0001", readers.getAdapter().getItem(1));
        readers.performItemClick(null, 0, 0);
        AppRun.until(connectedTo("00:11:22:33:44:02"));
        // The chosen reader becomes the device store's default.
        assertEquals("00:11:22:33:44:02", DeviceStore.getInstance().getDefaultDevice().getAddress());

        SwiperManager.release();
        // Only dialogs shown after this count are checked below.
        int dialogs = ShadowDialog.getShownDialogs().size();
        collectionPage();
        inReach("L-01-02", "00:11:22:33:44:02");
        AppRun.until(connectedTo("00:11:22:33:44:02"));
        AppRun.idleFor(5000);
        // The second page reconnects to the default reader once it is in reach, and no chooser
        // appears among the new dialogs.
        for (Dialog d : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
            assertTrue(!"请选择要连接的蓝牙收款宝".equals(String.valueOf(Shadows.shadowOf((AlertDialog) d).getTitle())));
        }
    }
}
