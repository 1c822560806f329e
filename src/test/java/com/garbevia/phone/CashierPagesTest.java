/*
 * Starts cashier pages directly with the extras they read, after CashierRun.validatedOrder has
 * opened a cashier session for member 100001, and checks their outcome against the test server's
 * stored lists. The edit pages for a stored top-up number and for a payee card report back through
 * their result code and extras. The update page's download runs in a service it starts, which the
 * test builds and starts itself, then the install intent or the failure prompt is checked.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.fenvetix.cashier.common.service.DetailAdapter;
import com.fenvetix.cashier.ui.phone.common.UpdateActivity;
import com.fenvetix.cashier.ui.phone.mobilecharge.RechargeEditHistoryDataActivity;
import com.fenvetix.cashier.ui.phone.remittance.RemittanceEditHistoryCardActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;

/**
 * The cashier's pages that no page in the app opens (their callers are not in the app): each is started with the
 * extras it reads, after the cashier has validated a real order of member 100001.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierPagesTest {

    private FrameActivityGroup shell;

    @After
    public void leave() {
        CashierRun.leave(shell);
    }

    /**
     * Reads one list from the server's cashier data, where the pages' renames and deletions land.
     */
    private static JSONArray stored(String list) throws Exception {
        return AppRun.server().data().getJSONObject("cashier").getJSONArray(list);
    }

    private static Activity recharge(String phone, String name) {
        // position travels as a string and the deleting page hands it back unchanged.
        return Robolectric.buildActivity(RechargeEditHistoryDataActivity.class, new Intent()
                .putExtra("phone", phone).putExtra("name", name).putExtra("position", "1")).setup().get();
    }

    @Test
    public void aTopUpNumberIsRenamedAndAnotherDeleted() throws Exception {
        shell = CashierRun.validatedOrder();
        Activity edit = recharge("13800138000", "妈妈");
        assertEquals("13800138000", ((TextView) edit.findViewById(R.id.id_combination_label_value_value)).getText().toString());
        AppRun.type(edit.getWindow().getDecorView(), R.id.id_combination_text_edit_edit, "老妈");
        edit.findViewById(R.id.id_common_guide_button).performClick();
        AppRun.until(AppRun.finished(edit));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("老妈", shadowOf(edit).getResultIntent().getStringExtra("name"));
        // The default true makes a missing isdelete extra fail the check.
        assertFalse(shadowOf(edit).getResultIntent().getBooleanExtra("isdelete", true));
        assertEquals("老妈", stored("rechargeNumbers").getJSONObject(0).getString("mobileMark"));

        Activity delete = recharge("13700137000", "小王");
        // The title bar action deletes only after the confirm is pressed.
        delete.findViewById(R.id.fenvetix_cashier_id_titlebar_action).performClick();
        CashierRun.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.until(AppRun.finished(delete));
        assertTrue(shadowOf(delete).getResultIntent().getBooleanExtra("isdelete", false));
        assertEquals("1", shadowOf(delete).getResultIntent().getStringExtra("position"));
        // One of the stored numbers remains after the delete.
        assertEquals(1, stored("rechargeNumbers").length());
    }

    @Test
    public void aStoredPayeeCardIsShownAndDeleted() throws Exception {
        shell = CashierRun.validatedOrder();
        final Activity card = Robolectric.buildActivity(RemittanceEditHistoryCardActivity.class,
                new Intent().putExtra("id", "22")).setup().get();
        // The card's details load from the server; the list is ready once it holds six text views,
        // with the bank at index 1 and the holder at 5.
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return AppRun.texts(card.findViewById(R.id.fenvetix_order_list)).size() == 6;
            }
        });
        assertEquals("中国建设银行", AppRun.texts(card.findViewById(R.id.fenvetix_order_list)).get(1).getText().toString());
        assertEquals("王芳", AppRun.texts(card.findViewById(R.id.fenvetix_order_list)).get(5).getText().toString());

        card.findViewById(R.id.id_common_guide_button).performClick();
        CashierRun.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.until(AppRun.finished(card));
        // Deletion finishes with result code 990 and the card's id, and only card 21 remains on
        // the server.
        assertEquals(990, shadowOf(card).getResultCode());
        assertEquals("22", shadowOf(card).getResultIntent().getStringExtra("id"));
        assertEquals(1, stored("payeeCards").length());
        assertEquals("21", stored("payeeCards").getJSONObject(0).getString("cardId"));
    }

    /** Waits for the dialog with this message. */
    private static AlertDialog prompt(final String message) throws Exception {
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                // Matching the message tells this prompt apart from other alerts and progress
                // dialogs.
                return latest instanceof AlertDialog && latest.isShowing()
                        && message.equals(((TextView) latest.findViewById(android.R.id.message)).getText().toString());
            }
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** An update prompt for the file at url, 更新 pressed: the download service it starts runs (as the system would). */
    private static Activity update(String url, boolean mustup) throws Exception {
        Activity update = Robolectric.buildActivity(UpdateActivity.class, new Intent().putExtra("descTitle", "新版本 2.1")
                .putExtra("clientDesc", "修正了收款的问题").putExtra("clientUrl", url).putExtra("mustup", mustup)).setup().get();
        AlertDialog prompt = prompt("修正了收款的问题");
        // A required update hides the cancel button; an optional one shows it.
        assertEquals(mustup ? View.GONE : View.VISIBLE, prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's posted work must run before the started service is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(update).getNextStartedService();
        assertEquals(DetailAdapter.class.getName(), download.getComponent().getClassName());
        // Robolectric only records a started service, so the test builds it and delivers the start
        // command itself.
        Robolectric.buildService(DetailAdapter.class, download).create().startCommand(0, 1);
        return update;
    }

    @Test
    public void aRequiredUpdateIsDownloadedAndInstalled() throws Exception {
        final Activity update = update(AppRun.server().fileUrl() + "arnmmobile.apk", true);
        final ProgressDialog progress = (ProgressDialog) ShadowProgressDialog.getLatestDialog();
        // The progress dialog closes when the download ends; it must have reached 100 while the
        // page stays open for installing.
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return !progress.isShowing();
            }
        });
        assertEquals(100, progress.getProgress());
        assertFalse(update.isFinishing());

        ((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The install intent views the downloaded file as an Android package, and its bytes must
        // equal the server's source file.
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(Files.readAllBytes(new File(System.getProperty("standin.dir"), "files/arnmmobile.apk").toPath()),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void aFailedDownloadIsToldAndARequiredUpdateClosesTheCashier() throws Exception {
        // A missing file makes the download fail; for a required update, confirming the failure
        // prompt closes the page with result 1988 and close set.
        Activity update = update(AppRun.server().fileUrl() + "missing.apk", true);
        prompt("下载更新文件失败").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.until(AppRun.finished(update));
        assertEquals(1988, shadowOf(update).getResultCode());
        assertTrue(shadowOf(update).getResultIntent().getBooleanExtra("close", false));
    }
}
