package com.garbevia.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.ui.phone.collection.CollectionPaymentActivity;
import java.util.concurrent.Callable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The cashier's steps as the tests take them: a member's top-up handed to the cashier, and what its pages show. */
final class CashierRun {

    private CashierRun() {
    }

    /** After a test: the readers detached, the reader session let go, the member's shell left. */
    static void leave(FrameActivityGroup shell) {
        com.fenvetix.cashier.keys.swiper.SwiperManager.release();
        com.fenvetix.android.swiper.device.UsbDriver.serialNumber = null;
        com.possdk.reader.ReaderApi.serialNumber = null;
        if (shell != null) {
            AppRun.leave(shell);
        }
    }

    /** Member C100001 logged in, his pay password given. */
    static FrameActivityGroup member() throws Exception {
        return AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
    }

    /** The stand-in's merchant is opened, so the member's orders go straight to the collection. */
    static void merchantOpened() throws Exception {
        AppRun.server().data().getJSONObject("cashier").getJSONArray("merchants").getJSONObject(0).put("merchantStatus", "1");
    }

    /** A top-up of money paid through the cashier: the intent the member app hands to it. */
    static Intent topUp(FrameActivityGroup shell, String money) throws Exception {
        View page = AppRun.open(shell, "在线支付", "在线充值");
        page.findViewWithTag("fenvetix").performClick();
        AppRun.type(page, R.id.onlinepay_money, money);
        page.findViewById(R.id.onlinepay_submit).performClick();
        return AppRun.nextStarted(AppRun.page(shell));
    }

    /** Opens the page that answers this intent, as the system does. */
    static Activity system(Intent intent) throws Exception {
        String page = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(page).asSubclass(Activity.class), intent).setup().get();
    }

    /** The cashier checks the order of its intent; returns once the session is open. */
    static Activity validated(Intent cashier) throws Exception {
        final String before = AppConfig.user.userToken;
        Activity validate = system(cashier);
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return !AppConfig.user.userToken.equals(before);
            }
        });
        return validate;
    }

    /** Member C100001's shell once the cashier has checked his top-up: the cashier's session is open. */
    static FrameActivityGroup validatedOrder() throws Exception {
        FrameActivityGroup shell = member();
        validated(topUp(shell, "50"));
        return shell;
    }

    /** The collection page the cashier opens for the member's top-up of 50, its merchant opened. */
    static Activity collectionPage(FrameActivityGroup shell) throws Exception {
        merchantOpened();
        Intent business = AppRun.nextStarted(system(topUp(shell, "50")));
        return Robolectric.buildActivity(CollectionPaymentActivity.class, business).setup().get();
    }

    /** That collection page once it waits for a card. */
    static Activity collection(FrameActivityGroup shell) throws Exception {
        Activity page = collectionPage(shell);
        shows(page, "fenvetix_payment_message", "请刷卡");
        return page;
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

    /** The alert the page shows, once it shows. */
    static AlertDialog alert() throws Exception {
        AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** All the texts the page shows, a line each. */
    static String shown(Activity page) {
        StringBuilder rows = new StringBuilder();
        for (TextView row : AppRun.texts(page.getWindow().getDecorView())) {
            rows.append(row.getText()).append('\n');
        }
        return rows.toString();
    }
}
