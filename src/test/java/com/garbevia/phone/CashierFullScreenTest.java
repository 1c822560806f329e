/*
 * Tests FenvetixCashierActivity, started directly with an intent. cashierForTopUp builds the param
 * of a member's 50 top-up, creates the cashier with it and waits for the swipe prompt. The tests
 * then present a card and follow the print-bill intent, the result handed back to the caller and
 * the server's records. A last test starts the cashier without a param and checks that the failure
 * message stays up.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.fenvetix.android.swiper.device.UsbDriver;
import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.devicestore.DeviceStore;
import com.fenvetix.cashier.payment.PaymentInfo;
import com.fenvetix.cashier.ui.FenvetixCashierActivity;
import com.fenvetix.cashier.ui.FenvetixPrintBillActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The full-screen cashier: started with an order's param, it checks the order and the reader, takes a card, answers its
 * caller and prints the bill; a chip card's TC goes to the server after the payment.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierFullScreenTest {

    private FrameActivityGroup shell;

    @After
    public void leave() {
        // Besides closing the shell, the device store is reset below, so a reader known to one
        // test is not in the next.
        CashierRun.leave(shell);
        DeviceStore.getInstance().closeAndReset();
    }

    private static Activity cashier(Intent intent) {
        // setup runs create, start and resume, so the cashier starts working on its intent at
        // once.
        return Robolectric.buildActivity(FenvetixCashierActivity.class, intent).setup().get();
    }

    /** The full-screen cashier started with the param of the member's top-up, the reader attached, waiting for a card. */
    private Activity cashierForTopUp() throws Exception {
        shell = CashierRun.member();
        CashierRun.merchantOpened();
        // The param is the string extra of the top-up intent the member app builds; the cashier
        // gets only that.
        String param = CashierRun.topUp(shell, "50").getStringExtra("param");
        AppConfig.merchant.name = ""; // no cashier page ran before this one
        UsbDriver.serialNumber = "QV30E00000001";
        Activity page = cashier(new Intent(RuntimeEnvironment.getApplication(), FenvetixCashierActivity.class)
                .putExtra("param", param));
        CashierRun.shows(page, "fenvetix_swiper_message", "请刷卡");
        return page;
    }

    @Test
    public void aMembersTopUpIsPaidBySwipingACardAndItsBillIsPrinted() throws Exception {
        Activity page = cashierForTopUp();
        UsbDriver.present(new UsbDriver.Card("6222021234567890128", "3012", "张三", "147258"));

        // The next activity started must be the bill print; its intent carries the PaymentInfo
        // whose callback param the result is compared with.
        Intent print = AppRun.nextStarted(page);
        assertEquals(FenvetixPrintBillActivity.class.getName(), print.getComponent().getClassName());
        AppRun.until(AppRun.finished(page));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        PaymentInfo paid = (PaymentInfo) print.getSerializableExtra(PaymentInfo.class.getName());
        assertEquals(paid.getCallBackParam(), Shadows.shadowOf(page).getResultIntent().getStringExtra("param"));
        // Builds the print page from the same intent and checks that its text names the merchant,
        // the 50.00 amount and the masked card.
        String rows = CashierRun.shown(Robolectric.buildActivity(FenvetixPrintBillActivity.class, print).setup().get());
        assertTrue(rows, rows.contains("商户名称 会员商城") && rows.contains("交易金额: 50.00") && rows.contains("付款卡: 622202******0128"));
    }

    @Test
    public void aChipCardsCertificateReachesTheServer() throws Exception {
        Activity page = cashierForTopUp();
        UsbDriver.present(UsbDriver.Card.chip("6222021234567890128", "3012", "张三", "001"));
        PaymentInfo paid = (PaymentInfo) AppRun.nextStarted(page).getSerializableExtra(PaymentInfo.class.getName());
        final org.json.JSONArray records = AppRun.server().data().getJSONObject("cashier").getJSONArray("records");
        // A one-element array lets the lambda store the match, since a lambda may only capture
        // effectively final locals.
        final org.json.JSONObject[] record = new org.json.JSONObject[1];
        AppRun.until(() -> {
            for (int i = 0; i < records.length(); i++) {
                // A record counts only once it both matches the payment's sid and has a tcvalue,
                // as the certificate is sent after the payment; the last match is kept.
                if (records.getJSONObject(i).optString("sid").equals(paid.getSid()) && records.getJSONObject(i).has("tcvalue")) {
                    record[0] = records.getJSONObject(i);
                }
            }
            return record[0] != null;
        });
        assertEquals("0", record[0].getString("tcvalue"));
    }

    @Test
    public void withoutAParamItsBuiltInOrderIsRefused() throws Exception {
        UsbDriver.serialNumber = "QV30E00000001";
        Activity page = cashier(new Intent(RuntimeEnvironment.getApplication(), FenvetixCashierActivity.class));
        CashierRun.shows(page, "fenvetix_fail_message", "订单信息校验失败");
        // A 1.5 s wall-clock wait, polled through until, gives any later work time to replace the
        // failure message.
        long end = System.currentTimeMillis() + 1500;
        AppRun.until(() -> System.currentTimeMillis() > end); // the attached reader is not checked for the refused order
        // The id is looked up by name in the page's package; the message must still be visible
        // after the wait.
        assertEquals(View.VISIBLE, page.findViewById(page.getResources().getIdentifier("fenvetix_fail_message", "id",
                page.getPackageName())).getVisibility());
    }
}
