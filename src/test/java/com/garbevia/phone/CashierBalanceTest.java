/*
 * Tests the cashier's balance query and mobile top-up pages, each built directly with Robolectric
 * from a payment info passed as trans_info. The swipe helper sets up a validated order and the
 * reader's serial, then waits for the swipe prompt. A test then presents a card to UsbDriver and
 * reads the confirm rows or the server's cashier data.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.fenvetix.android.swiper.device.UsbDriver;
import com.fenvetix.cashier.payment.PaymentInfo;
import com.fenvetix.cashier.ui.phone.balance.QueryBalanaceInfo;
import com.fenvetix.cashier.ui.phone.balance.QueryBalanceActivity;
import com.fenvetix.cashier.ui.phone.mobilecharge.MobileRechargeInfo;
import com.fenvetix.cashier.ui.phone.mobilecharge.RechargePaymentActivity;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The cashier's balance query and mobile top-up, paid or asked by a card swiped on the stand-in reader. No page in the
 * app opens them (the cashier's menu is not in the app): each is started with the trans_info it reads, after the
 * cashier has validated a real order of member 100001.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierBalanceTest {

    private FrameActivityGroup shell;

    @After
    public void leave() {
        CashierRun.leave(shell);
    }

    /** The page of this business, opened in a validated order's session with the reader attached, waiting for a card. */
    private Activity swipe(Class<? extends Activity> business, PaymentInfo info) throws Exception {
        // The session and the reader's serial are set before the page is built, so both are in
        // place when setup runs the page.
        shell = CashierRun.validatedOrder();
        UsbDriver.serialNumber = "QV30E00000001";
        Activity page = Robolectric.buildActivity(business, new Intent().putExtra("trans_info", info)).setup().get();
        CashierRun.shows(page, "fenvetix_payment_message", "请刷卡");
        return page;
    }

    /**
     * Collects the TextViews under the confirm view in the order AppRun.texts returns them, so
     * tests address a line by index.
     */
    private static List<String> rows(Activity page) {
        List<String> rows = new ArrayList<String>();
        for (TextView row : AppRun.texts(page.findViewById(R.id.fenvetix_payment_confirm))) {
            rows.add(row.getText().toString());
        }
        return rows;
    }

    /**
     * Returns the server's live card object for this PAN, or null if none matches, so reading it
     * shows the changes a payment made.
     */
    private static JSONObject card(String pan) throws Exception {
        JSONArray cards = AppRun.server().data().getJSONObject("cashier").getJSONArray("cards");
        for (int i = 0; i < cards.length(); i++) {
            if (cards.getJSONObject(i).getString("pan").equals(pan)) {
                return cards.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void aSwipedCardsBalanceIsShown() throws Exception {
        final Activity page = swipe(QueryBalanceActivity.class, new QueryBalanaceInfo());
        UsbDriver.present(new UsbDriver.Card("6222021234567890128", "3012", "张三", "147258"));
        AppRun.until(() -> rows(page).contains("银行卡余额: 1000.00"));
        // The PAN keeps its first six and last four digits: 6222021234567890128 shows as
        // 622202******0128.
        assertEquals("银行卡卡号: 622202******0128", rows(page).get(0));
    }

    @Test
    public void aWrongPinGetsNoBalance() throws Exception {
        final Activity page = swipe(QueryBalanceActivity.class, new QueryBalanaceInfo());
        // The same card as the other tests, with a PIN other than their 147258; the second row
        // reports the failed query.
        UsbDriver.present(new UsbDriver.Card("6222021234567890128", "3012", "张三", "000000"));
        CashierRun.shows(page, "fenvetix_payment_message", "密码错误");
        assertEquals("银行卡余额: 查询失败", rows(page).get(1));
    }

    @Test
    public void aTopUpIsPaidByCardAndTakenOffItsBalance() throws Exception {
        MobileRechargeInfo topUp = new MobileRechargeInfo();
        topUp.mobile = "13800138000";
        topUp.code = "CMCC50";
        topUp.setAmount("50");
        Activity page = swipe(RechargePaymentActivity.class, topUp);
        // The top-up number is already the first row before any card is presented.
        assertEquals("充值号码 13800138000", rows(page).get(0));
        UsbDriver.present(new UsbDriver.Card("6222021234567890128", "3012", "张三", "147258"));
        CashierRun.shows(page, "fenvetix_payment_message", "手机充值成功");
        assertEquals("付款卡: 622202******0128", rows(page).get(1));

        // The card shows 1000.00 in the balance test and ends here at 950.20, so 49.80 was taken;
        // the record's deal amount of 4980 is that figure in hundredths.
        assertEquals("950.20", card("6222021234567890128").getString("balance"));
        JSONArray records = AppRun.server().data().getJSONObject("cashier").getJSONArray("records");
        // The newest record is the last one appended.
        JSONObject record = records.getJSONObject(records.length() - 1);
        assertEquals("手机充值", record.getString("dealTypeName"));
        assertEquals("4980", record.getString("dealAmount"));
        assertEquals("13800138000", record.getString("paymentMobile"));
    }
}
