package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import java.util.concurrent.Callable;
import com.fenvetix.android.swiper.device.UsbDriver;
import com.fenvetix.cashier.keys.KeyStore2;
import com.fenvetix.cashier.keys.swiper.SwiperManager;
import com.fenvetix.cashier.ui.phone.collection.CollectionPaymentActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The card reader of a payment page: its search and connection, and its check on the cashier server. */
@RunWith(RobolectricTestRunner.class)
public class CashierReaderTest {

    private FrameActivityGroup shell;

    @After
    public void leave() {
        SwiperManager.release();
        UsbDriver.serialNumber = null;
        if (shell != null) {
            AppRun.leave(shell);
        }
    }

    /** The collection page of a top-up the member app hands to the cashier (its merchant opened). */
    private Activity collectionPage() throws Exception {
        if (shell == null) {
            shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
        }
        AppRun.server().data().getJSONObject("cashier").getJSONArray("merchants").getJSONObject(0).put("merchantStatus", "1");
        View page = AppRun.open(shell, "在线支付", "在线充值");
        page.findViewWithTag("fenvetix").performClick();
        AppRun.type(page, R.id.onlinepay_money, "50");
        page.findViewById(R.id.onlinepay_submit).performClick();
        Intent cashier = AppRun.nextStarted(AppRun.page(shell));
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(cashier, 0).activityInfo.name;
        Activity validate = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), cashier).setup().get();
        Intent business = AppRun.nextStarted(validate);
        return Robolectric.buildActivity(CollectionPaymentActivity.class, business).setup().get();
    }

    private static void shows(final Activity page, final String text) throws Exception {
        final TextView view = (TextView) page.findViewById(page.getResources().getIdentifier("fenvetix_payment_message", "id", page.getPackageName()));
        AppRun.until(() -> view.getText().toString().equals(text));
    }

    /** The message of the alert the page shows. */
    private static String alert() throws Exception {
        AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void anEnabledReaderGetsItsKeysAndReadsTheCard() throws Exception {
        KeyStore2.clearAll();
        UsbDriver.serialNumber = "QV30E00000001";
        Activity page = collectionPage();
        shows(page, "请刷卡");
        assertTrue(KeyStore2.hasPik("QV30E00000001"));
        assertEquals(32, KeyStore2.getTpk("QV30E00000001").length());
        UsbDriver.present(new UsbDriver.Card("6222021234567890128", "3012", "张三", "147258"));
        shows(page, "收款成功");
    }

    @Test
    public void aReaderTheServerHasDisabledOrDoesNotKnowIsRefused() throws Exception {
        UsbDriver.serialNumber = "QV30E00000002";
        Activity page = collectionPage();
        assertEquals("刷卡器未开通", alert());
        SwiperManager.release();
        UsbDriver.serialNumber = "QV30E00000099";
        page = collectionPage();
        assertEquals("刷卡器联网验证失败", alert());
    }
}
