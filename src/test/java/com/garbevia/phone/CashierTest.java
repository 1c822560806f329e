/*
 * Drives the cashier from the member app end to end: a top-up is handed over, validated, paid by
 * presenting a card to the USB driver, and its answer and order number come back to the member
 * app. The other tests cover a declined card and an order parameter the server never issued. Each
 * test opens the member shell lazily through member() and hands it back after the test.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import com.fenvetix.android.swiper.device.UsbDriver;
import com.fenvetix.cashier.ui.phone.collection.CollectionPaymentActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cashier that the member app hands its online payments to, against the stand-in cashier server. */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {

    /**
     * Stays null until member() runs, and after the test leave() is handed whatever it holds.
     */
    private FrameActivityGroup shell;

    @After
    public void leave() {
        CashierRun.leave(shell);
    }

    /** The member's shell, its cashier's merchant opened. */
    private FrameActivityGroup member() throws Exception {
        // The shell and the merchant opening are set up at most once per test, so a second call
        // returns the same shell.
        if (shell == null) {
            shell = CashierRun.member();
            CashierRun.merchantOpened();
        }
        return shell;
    }

    @Test
    public void aTopUpIsPaidBySwipingACardAndTheMemberAppGetsTheCashiersAnswer() throws Exception {
        // The reader serial is set before the cashier opens, so the payment page finds the reader
        // already attached.
        UsbDriver.serialNumber = "QV30E00000001";
        Activity validate = CashierRun.system(CashierRun.topUp(member(), "50"));
        // Validation does not show the payment itself; it starts the next page, which the test
        // then builds by hand from that intent.
        Intent business = AppRun.nextStarted(validate);
        assertEquals(CollectionPaymentActivity.class.getName(), business.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(CollectionPaymentActivity.class, business).setup().get();
        CashierRun.shows(page, "fenvetix_payment_message", "请刷卡");
        // Presenting a card with its number, expiry, holder and last field completes the swipe;
        // the message turns from the swipe prompt to the success text.
        UsbDriver.present(new UsbDriver.Card("6222021234567890128", "3012", "张三", "147258"));
        CashierRun.shows(page, "fenvetix_payment_message", "收款成功");

        // The cashier's answer goes back to the member app as an intent with the app's action,
        // which the test then opens.
        Intent back = AppRun.nextStarted(validate);
        assertEquals("com.garbevia.phone.action", back.getAction());
        TextView answer = (TextView) CashierRun.system(back).findViewById(R.id.desposit_return_msg);
        AppRun.until(() -> answer.getText().toString().contains("订单编号为：ZF"));
        AppRun.until(AppRun.finished(validate));
        // the member's payment records list the top-up as paid
        android.widget.ListView records = (android.widget.ListView) AppRun.open(shell, "在线支付", "支付记录").findViewById(R.id.listview);
        AppRun.until(AppRun.rowsAtLeast(records, 1));
        // The first row is checked for the order-number view because a footer row can sit first
        // while the list is still loading.
        AppRun.until(() -> AppRun.row(records, 0).findViewById(R.id.tv_onlinepayno) != null); // the data row, not the footer
        // The regex takes the answer text across line breaks and keeps only the order number, ZF
        // followed by digits, which must then equal the first payment record.
        String order = answer.getText().toString().replaceAll("(?s).*订单编号为：(ZF\\d+).*", "$1");
        assertEquals(order, SaleFormTest.text(AppRun.row(records, 0), R.id.tv_onlinepayno));
        assertEquals("已支付", SaleFormTest.text(AppRun.row(records, 0), R.id.tv_onlinepay_status));
    }

    @Test
    public void aCardTheServerDeclinesShowsWhy() throws Exception {
        UsbDriver.serialNumber = "QV30E00000001";
        Activity page = CashierRun.collection(member());
        // Same card as the successful payment but with a different last field, which the server
        // declines; the page shows the wrong-password reason.
        UsbDriver.present(new UsbDriver.Card("6222021234567890128", "3012", "张三", "000000"));
        CashierRun.shows(page, "fenvetix_payment_message", "密码错误");
    }

    @Test
    public void anOrderTheServerDidNotMakeIsRefusedAndTheCashierCloses() throws Exception {
        Intent cashier = CashierRun.topUp(member(), "50");
        // The intent keeps the cashier's action but replaces param with a value the server never
        // issued, so validation fails.
        Activity validate = CashierRun.system(new Intent(cashier.getAction()).putExtra("param", "forged"));
        AlertDialog refusal = CashierRun.alert();
        assertEquals("订单信息校验失败",
                ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        // Only confirming the refusal dialog closes the validation page.
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.until(AppRun.finished(validate));
    }
}
