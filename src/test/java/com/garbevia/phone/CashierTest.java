package com.garbevia.phone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import java.util.concurrent.Callable;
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
        if (shell != null) {
            AppRun.leave(shell);
        }
    }

    /** A top-up of money paid through the cashier: the intent the member app hands to it. */
    private Intent topUp(String money) throws Exception {
        shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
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
