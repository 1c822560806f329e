package com.garbevia.phone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowDialog;

/** The cashier that the member app hands its online payments to, against the stand-in cashier server. */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {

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

    /** Waits for the latest alert to show and returns its message. */
    private static AlertDialog alert() throws Exception {
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static Callable<Boolean> finished(final Activity page) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return page.isFinishing();
            }
        };
    }

    /** The text that page shows in its view of this name, once it is this text. */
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

    /** The cashier opened on the member app's intent, and the collection page it opens for the order. */
    private Activity collection(Intent cashier) throws Exception {
        Activity validate = system(cashier);
        Intent business = AppRun.nextStarted(validate);
        assertEquals(CollectionPaymentActivity.class.getName(), business.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(CollectionPaymentActivity.class, business).setup().get();
        shows(page, "fenvetix_payment_message", "请刷卡");
        return page;
    }

    @Test
    public void aTopUpIsPaidBySwipingACardAndTheMemberAppGetsTheCashiersAnswer() throws Exception {
        UsbDriver.serialNumber = "QV30E00000001";
        Intent cashier = topUp("50");
        Activity validate = system(cashier);
        Intent business = AppRun.nextStarted(validate);
        Activity page = Robolectric.buildActivity(CollectionPaymentActivity.class, business).setup().get();
        shows(page, "fenvetix_payment_message", "请刷卡");
        UsbDriver.present(new UsbDriver.Card("6222021234567890128", "3012", "张三", "147258"));
        shows(page, "fenvetix_payment_message", "收款成功");

        Intent back = AppRun.nextStarted(validate);
        assertEquals("com.garbevia.phone.action", back.getAction());
        TextView answer = (TextView) system(back).findViewById(R.id.desposit_return_msg);
        AppRun.until(() -> answer.getText().toString().contains("订单编号为：ZF"));
        AppRun.until(finished(validate));
    }

    @Test
    public void aCardTheServerDeclinesShowsWhy() throws Exception {
        UsbDriver.serialNumber = "QV30E00000001";
        Activity page = collection(topUp("50"));
        UsbDriver.present(new UsbDriver.Card("6222021234567890128", "3012", "张三", "000000"));
        shows(page, "fenvetix_payment_message", "密码错误");
        SwiperManager.release();
        page = collection(topUp("50"));
        UsbDriver.present(new UsbDriver.Card("6228480011223344556", "3012", "李四", "369258"));
        shows(page, "fenvetix_payment_message", "余额不足");
    }

    @Test
    public void anOrderTheServerDidNotMakeIsRefusedAndTheCashierCloses() throws Exception {
        Intent cashier = topUp("50");
        Activity validate = system(new Intent(cashier.getAction()).putExtra("param", "forged"));
        AlertDialog refusal = alert();
        assertEquals("订单信息校验失败",
                ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.until(finished(validate));
    }
}
