package com.garbevia.phone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import java.util.concurrent.Callable;
import com.fenvetix.android.swiper.device.UsbDriver;
import com.fenvetix.cashier.keys.swiper.SwiperManager;
import com.fenvetix.cashier.ui.phone.collection.CollectionPaymentActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chip cards in the cashier: the online request with field 55, the host's answer and the card's second issuance. */
@RunWith(RobolectricTestRunner.class)
public class CashierChipTest {

    private FrameActivityGroup shell;

    @After
    public void leave() {
        SwiperManager.release();
        if (shell != null) {
            AppRun.leave(shell);
        }
    }

    /** A top-up of money paid through the cashier, whose merchant is opened: the intent the member app hands to it. */
    private Intent topUp(String money) throws Exception {
        if (shell == null) {
            shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
            AppRun.server().data().getJSONObject("cashier").getJSONArray("merchants").getJSONObject(0).put("merchantStatus", "1");
        }
        View page = AppRun.open(shell, "在线支付", "在线充值");
        page.findViewWithTag("fenvetix").performClick();
        AppRun.type(page, R.id.onlinepay_money, money);
        page.findViewById(R.id.onlinepay_submit).performClick();
        return AppRun.nextStarted(AppRun.page(shell));
    }

    /** Opens the page that answers this intent, as the system does. */
    private static Activity system(Intent intent) throws Exception {
        String page = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(page).asSubclass(Activity.class), intent).setup().get();
    }

    /** Waits until that page shows this text in its view of this name. */
    static void shows(final Activity page, String viewName, final String text) throws Exception {
        final TextView view = (TextView) page.findViewById(page.getResources().getIdentifier(viewName, "id", page.getPackageName()));
        try {
            AppRun.until(new Callable<Boolean>() {
                public Boolean call() {
                    return view.getText().toString().equals(text);
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("shows \"" + view.getText() + "\", not \"" + text + "\"", e);
        }
    }

    @Test
    public void aTopUpIsPaidWithAChipCardAndTheMemberAppGetsTheCashiersAnswer() throws Exception {
        UsbDriver.serialNumber = "QV30E00000001";
        Activity validate = system(topUp("50"));
        Intent business = AppRun.nextStarted(validate);
        assertEquals(CollectionPaymentActivity.class.getName(), business.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(CollectionPaymentActivity.class, business).setup().get();
        shows(page, "fenvetix_payment_message", "请刷卡");
        UsbDriver.present(UsbDriver.Card.chip("6222021234567890128", "3012", "张三", "001"));
        shows(page, "fenvetix_payment_message", "收款成功");
        assertEquals(0x40, SwiperManager.peekInstance().getSwipeResult().getCardData().getFlag());
        assertEquals("950.00", AppRun.server().data().getJSONObject("cashier").getJSONArray("cards").getJSONObject(0).getString("balance"));

        Intent back = AppRun.nextStarted(validate);
        assertEquals("com.garbevia.phone.action", back.getAction());
        TextView answer = (TextView) system(back).findViewById(R.id.desposit_return_msg);
        AppRun.until(() -> answer.getText().toString().contains("订单编号为：ZF"));
        AppRun.until(AppRun.finished(validate));
    }

    @Test
    public void aChipCardTheHostDeclinesIsDeclinedOnTheCardToo() throws Exception {
        UsbDriver.serialNumber = "QV30E00000001";
        Activity validate = system(topUp("50"));
        Activity page = Robolectric.buildActivity(CollectionPaymentActivity.class, AppRun.nextStarted(validate)).setup().get();
        shows(page, "fenvetix_payment_message", "请刷卡");
        UsbDriver.present(UsbDriver.Card.chip("6228480011223344556", "3012", "李四", "001"));
        shows(page, "fenvetix_payment_message", "余额不足");
        // the card was told and declined it (an AAC), and the card keeps its money
        assertEquals(0x00, SwiperManager.peekInstance().getSwipeResult().getCardData().getFlag());
        assertEquals("20.00", AppRun.server().data().getJSONObject("cashier").getJSONArray("cards").getJSONObject(1).getString("balance"));
    }
}
