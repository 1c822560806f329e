/*
 * Tests the online payment pages: pay picks a pay type by view tag, types an amount and submits,
 * returning the intent the page starts; returnPage hands an intent back through CashierRun.system
 * and waits for the return page's message. The top-up test covers amount checks, the card app link
 * and three result codes, and the cashier tests hand the cashier's param back under the app's
 * action and check that the wallet is unchanged. The records test pays a shop as one member and
 * finds the same order id in that member's records and in the shop owner's card records.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Online payment: top-up, paying a shop, self-payment, the two return pages and the payment records. */
@RunWith(RobolectricTestRunner.class)
public class OnlinePayTest {

    private FrameActivityGroup shell;

    @After
    public void leave() {
        AppRun.leave(shell);
    }

    /** Picks the pay type, types the amount and submits; returns the intent handed to the payment app. */
    private Intent pay(View page, int amountId, int submitId, String payType, String amount) throws Exception {
        // The pay type is found by tag rather than id, and the started intent is read from
        // whichever page the shell shows after submit.
        page.findViewWithTag(payType).performClick();
        AppRun.type(page, amountId, amount);
        page.findViewById(submitId).performClick();
        return AppRun.nextStarted(AppRun.page(shell));
    }

    /** Opens the page that answers this intent, as the system does, and waits for its message. */
    private static String returnPage(final Intent intent, String shown) throws Exception {
        Activity back = CashierRun.system(intent);
        final TextView message = (TextView) back.findViewById(R.id.desposit_return_msg);
        // The message is polled until it has text that does not start with the prefix tested here,
        // and the page's class name is returned so callers can check which return page answered.
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return message.getText().length() > 0 && !message.getText().toString().startsWith("参数");
            }
        });
        assertTrue(message.getText().toString(), message.getText().toString().contains(shown));
        return back.getClass().getName();
    }

    private static Intent link(String query) {
        // Builds a view intent for the card app's return link carrying the given query.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("arnm://net.deposit?" + query));
    }

    @Test
    public void aTopUpGoesToTheCardAppAndItsLinkComesBack() throws Exception {
        shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
        View page = AppRun.open(shell, "在线支付", "在线充值");
        // An empty amount and an 11-digit amount are both refused with the same amount error.
        page.findViewById(R.id.onlinepay_submit).performClick();
        AppRun.toast("金额输入错误");
        AppRun.type(page, R.id.onlinepay_money, "12345678901");
        page.findViewById(R.id.onlinepay_submit).performClick();
        AppRun.toast("金额输入错误");
        Intent card = pay(page, R.id.onlinepay_money, R.id.onlinepay_submit, "kuaishua", "100");
        assertTrue(card.getDataString(), card.getDataString().startsWith("kuaishua://www.99bill.com/pay?urlType=M003&orderId="));
        // An amount of 100 is sent as orderAmt=10000, that is the amount in hundredths.
        assertTrue(card.getDataString().contains("&orderAmt=10000&"));

        // Result 00 is answered by DespositReturnActivity with success, 01 shows not paid, and 02
        // shows the message passed in errorMsg.
        assertEquals(DespositReturnActivity.class.getName(), returnPage(link("payResult=00"), "操作成功"));
        returnPage(link("payResult=01"), "未支付");
        returnPage(link("payResult=02&errorMsg=%E4%BD%99%E9%A2%9D%E4%B8%8D%E8%B6%B3"), "余额不足");
        // Pausing and resuming the shell must clear the amount field.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(shell);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(shell);
        assertEquals("", SaleFormTest.text(page, R.id.onlinepay_money));
    }

    @Test
    public void theCashierGetsItsRequestAndItsAnswerIsShown() throws Exception {
        shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
        View page = AppRun.open(shell, "在线支付", "在线充值");
        Intent cashier = pay(page, R.id.onlinepay_money, R.id.onlinepay_submit, "fenvetix", "50");
        assertEquals("com.fenvetix.shoudanenterprise.paymentforcall.ValidateActivity", cashier.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), cashier.getPackage());
        // Choosing the cashier pay type stores it as BrushType in the userinfo preferences.
        assertEquals("fenvetix", RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).getString("BrushType", ""));

        // handed back with no card payment: not paid, nothing credited
        double wallet = AppRun.wallet("100001", 10);
        // The cashier's own param is handed back under the app's action; wallet 100001 with
        // argument 10 must stay the same within 0.001.
        Intent back = new Intent("com.garbevia.phone.action").putExtra("param", cashier.getStringExtra("param"));
        assertEquals(DespositReturnFenvetixActivity.class.getName(), returnPage(back, "错误信息:未支付"));
        assertEquals(wallet, AppRun.wallet("100001", 10), 0.001);
        // A param the app does not recognise is reported as invalid payment information.
        returnPage(new Intent("com.garbevia.phone.action").putExtra("param", "unknown"), "支付信息无效");
    }

    @Test
    public void anUnpaidCashierAnswerIsShownAsAFailure() throws Exception {
        shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
        View page = AppRun.open(shell, "在线支付", "在线充值");
        Intent cashier = pay(page, R.id.onlinepay_money, R.id.onlinepay_submit, "fenvetix", "50");
        Intent back = new Intent("com.garbevia.phone.action").putExtra("param", cashier.getStringExtra("param"));
        // The same hand-back of an unpaid request is shown as a failure on this page.
        returnPage(back, "操作失败");
    }

    @Test
    public void aMemberPaysAShopAndHimselfAndTheRecordsListThem() throws Exception {
        shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
        View page = AppRun.open(shell, "在线支付", "店铺付款");
        AppRun.type(page, R.id.onlinepay_money, "80");
        page.findViewById(R.id.onlinepay_submit).performClick();
        // A shop payment needs a shop number; the order id is then read from the card link's
        // orderId parameter.
        AppRun.toast("请输入接收店铺编号");
        AppRun.type(page, R.id.onlinepay_shopNO, "S000005");
        AppRun.type(page, R.id.onlinepay_shopFullName, "王建国");
        String toShop = Uri.parse(pay(page, R.id.onlinepay_money, R.id.onlinepay_submit, "kuaishua", "80").getDataString())
                .getQueryParameter("orderId");

        page = AppRun.open(shell, "在线支付", "自助付款");
        Intent self = pay(page, R.id.onlinepaycustomer_self_onlinepay_money, R.id.onlinepaycustomer_submit, "fenvetix", "30");
        // The self-payment cashier intent must carry a non-empty param and target this app's
        // package.
        assertTrue(self.getStringExtra("param").length() > 0);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), self.getPackage());

        ListView records = (ListView) AppRun.open(shell, "在线支付", "支付记录").findViewById(R.id.listview);
        AppRun.until(AppRun.rowsAtLeast(records, 2));
        // The shop payment is row 1 in the payer's records and row 0 in the card records of
        // C200001, matched by the order id at the end of the number.
        assertTrue(SaleFormTest.text(AppRun.row(records, 1), R.id.tv_onlinepayno).endsWith(toShop));

        AppRun.leave(shell);
        shell = AppRun.unlock(AppRun.login("C200001", "654321"), "pay200");
        records = (ListView) AppRun.open(shell, "在线支付", "刷卡记录").findViewById(R.id.listview);
        AppRun.until(AppRun.rowsAtLeast(records, 2));
        assertTrue(SaleFormTest.text(AppRun.row(records, 0), R.id.tv_onlinepayno).endsWith(toShop));
    }

    @Test
    public void theSamplePagesShowTheirRows() throws Exception {
        shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
        // A null group label opens this page directly; tapping the codes in rows 0 and 9 shows 100
        // and 109, so each code is 100 plus the row index.
        ListView orders = (ListView) AppRun.open(shell, null, "优惠券订单").findViewById(R.id.listview);
        AppRun.rows(orders, 10);
        AppRun.row(orders, 0).findViewById(R.id.tvCode).performClick();
        AppRun.toast("Code: 100");
        orders = (ListView) AppRun.open(shell, "订单报表", "销售单").findViewById(R.id.listview);
        AppRun.rows(orders, 10);
        AppRun.row(orders, 9).findViewById(R.id.tvCode).performClick();
        AppRun.toast("Code: 109");
        ListView goods = (ListView) AppRun.open(shell, "在线支付", "刷卡明细").findViewById(R.id.list_goods);
        AppRun.until(AppRun.rowsAtLeast(goods, 1));
    }
}
