/*
 * Drives the cashier's merchant registration page against the test server: the member's first
 * top-up goes through the member app to the cashier, which starts this form because the merchant
 * is not opened yet. Helpers type into fields found by resource name, locate the first list inside
 * a view tree, pick rows from list pages the form starts for a result, and feed camera bitmaps
 * into the two ID photo slots. The tests cover card number cleanup and bank lookup, the account
 * type buttons, refusal of a GIF from the gallery, and a full submission checked against the
 * server's stored merchant and the collection page that follows.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.network.api.CashierApi;
import com.fenvetix.cashier.ui.common.CorrectMerchantInfoActivity;
import com.fenvetix.cashier.ui.phone.collection.CollectionPaymentActivity;
import java.io.InputStream;
import java.util.concurrent.Callable;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The merchant opening: the order's merchant fills in its registration, picks region, bank, branch and ID photos. */
@RunWith(RobolectricTestRunner.class)
public class CashierMerchantTest {

    private FrameActivityGroup shell;

    @After
    public void leave() {
        // Runs even when openPage failed midway; shell may then be null, which CashierRun.leave
        // skips.
        CashierRun.leave(shell);
    }

    /** The page as the session opens it for the member's first order: the merchant is not opened yet. */
    private CorrectMerchantInfoActivity openPage() throws Exception {
        shell = CashierRun.member();
        // The top-up intent is opened as the system would resolve it, and the next activity the
        // cashier starts must be this form; with the merchant opened, CashierRun.collectionPage
        // shows the flow going to the collection page instead.
        Intent business = AppRun.nextStarted(CashierRun.system(CashierRun.topUp(shell, "50")));
        assertEquals(CorrectMerchantInfoActivity.class.getName(), business.getComponent().getClassName());
        // Built from the captured intent so the page reads the extras the cashier passed.
        return Robolectric.buildActivity(CorrectMerchantInfoActivity.class, business).setup().get();
    }

    /**
     * Finds the field by name through the page's own getId and replaces its text.
     */
    private static void type(CorrectMerchantInfoActivity page, String id, String text) {
        ((EditText) page.findViewById(page.getId(id))).setText(text);
    }

    /**
     * Depth-first: returns the view itself if it is a list, else the first list found among its
     * children in order, or null when the tree holds none; for a view that is not a group the loop
     * does not run.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Picks row position of the list page the caller started, once it shows first as its first row; returns its result. */
    private static Intent pick(Activity caller, int position, String first) throws Exception {
        // The started list page is only recorded, so the test builds the activity class named in
        // the captured intent itself.
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        final Activity list = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup().get();
        return choose(list, position, first);
    }

    private static Intent choose(final Activity list, int position, final String first) throws Exception {
        final ListView view = listIn(list.getWindow().getDecorView());
        // The list fills asynchronously, so the click waits until row 0 equals the expected text;
        // this also tells apart successive levels shown by the same list page.
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return view.getAdapter().getCount() > 0 && first.equals(view.getAdapter().getItem(0));
            }
        });
        view.performItemClick(null, position, position);
        // The result the list page set for its caller, to be fed back with receiveResult.
        return shadowOf(list).getResultIntent();
    }

    /** The camera's picture for one of the two ID photo slots. */
    private static void photo(CorrectMerchantInfoActivity page, String slot) {
        // Clicking a slot opens a source chooser; row 1 leads to the camera here, row 0 to the
        // gallery in the GIF test.
        page.findViewById(page.getId(slot)).performClick();
        AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
        listIn(source.getWindow().getDecorView()).performItemClick(null, 1, 1);
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        // The camera result carries an 800 by 500 bitmap in its data extra, which the page takes
        // as the photo.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(800, 500, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aCardNumberPastedWithSpacesIsKeptAsItsDigits() throws Exception {
        CorrectMerchantInfoActivity page = openPage();
        // Lets the page's startup work run before the first field is typed.
        AppRun.idleFor(100);
        // The inner and trailing spaces are dropped, leaving 16 digits, and the bank name fills in
        // at once from the number.
        type(page, "accountNo", "6222 0200 0000 1234  ");
        assertEquals("6222020000001234", ((TextView) page.findViewById(page.getId("accountNo"))).getText().toString());
        assertEquals("中国工商银行", ((TextView) page.findViewById(page.getId("bankName"))).getText().toString());
    }

    @Test
    public void theAccountTypeCanBeSwitchedToTheCompanyAndBack() throws Exception {
        CorrectMerchantInfoActivity page = openPage();
        View company = page.findViewById(page.getId("radio_enterprise_account"));
        View individual = page.findViewById(page.getId("radio_private_account"));
        // Choosing either button leaves the other enabled, so switching back stays possible.
        company.performClick();
        assertTrue(individual.isEnabled());
        individual.performClick();
        assertTrue(company.isEnabled());
    }

    /** The gallery as the media store shows it: each picture's row holds its file, here a GIF. */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Whatever the query, one row whose file path ends in .gif, so the page sees a GIF.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            rows.addRow(new Object[] {"/sdcard/DCIM/id_front.gif"});
            return rows;
        }
        public String getType(Uri uri) { return "image/gif"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aGalleryPictureThatIsNotJpgOrPngIsRefusedWithAWord() throws Exception {
        CorrectMerchantInfoActivity page = openPage();
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        page.findViewById(page.getId("shoudan_id_photo_front")).performClick();
        AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
        listIn(source.getWindow().getDecorView()).performItemClick(null, 0, 0);
        Intent gallery = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
        // The page refuses the file with a toast asking for a jpg or png picture.
        assertTrue(ShadowToast.showedToast("图片无法读取，请选择jpg或png格式的图片"));
    }

    @Test
    public void theFilledFormOpensTheMerchantWithItsPhotosAndTheOrderIsCheckedAgain() throws Exception {
        final CorrectMerchantInfoActivity page = openPage();
        AppRun.idleFor(100);
        type(page, "idCardId", "44030119900101123X");
        type(page, "realName", "张三");
        type(page, "email", "zhang@example.com");
        photo(page, "shoudan_id_photo_front");
        photo(page, "shoudan_id_photo_back");
        type(page, "businessName", "张三小店");
        type(page, "userAddress_homeAddr", "福田路1号");

        // The region picker loads before it shows; the wait skips progress dialogs, and confirming
        // accepts the picker's initial choice, which reads 广东省-深圳市-福田区.
        page.findViewById(page.getId("userAddress_province")).performClick();
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                        && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idleFor(10);
        assertEquals("广东省-深圳市-福田区", ((TextView) page.findViewById(page.getId("userAddress_province"))).getText().toString());

        type(page, "accountNo", "6222020000001234");
        assertEquals("中国工商银行", ((TextView) page.findViewById(page.getId("bankName"))).getText().toString());
        page.findViewById(page.getId("bankName")).performClick();
        // pick returns the bank list's result for row 0, delivered back under request code 2457.
        shadowOf(page).receiveResult(new Intent(page, com.fenvetix.cashier.ui.common.OpenBankListActivity.class), 2457, pick(page, 0, "中国工商银行"));
        type(page, "accountName", "张三");
        page.findViewById(page.getId("subBankCode")).performClick();
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        // One branch list page serves three choices in turn: province, city, then the branch row.
        final Activity branches = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup().get();
        choose(branches, 0, "广东省");
        choose(branches, 0, "深圳市");
        // Row 1 is chosen while row 0 reads the Futian branch, so the field shows the Luohu
        // branch; the result is delivered under request code 816.
        shadowOf(page).receiveResult(started, 816, choose(branches, 1, "中国工商银行深圳福田支行"));
        assertEquals("中国工商银行深圳罗湖支行", ((TextView) page.findViewById(page.getId("subBankCode"))).getText().toString());

        // Submitting leads to a new cashier session, so the wait also needs the user token to
        // change, not just the page to finish.
        final String firstSession = AppConfig.endpoints.userToken;
        page.findViewById(page.getId("shoudan_register_comfirm")).performClick();
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return page.isFinishing() && !AppConfig.endpoints.userToken.equals(firstSession);
            }
        });
        assertEquals("提示：提交成功", ShadowToast.getTextOfLatestToast());
        // The server's first merchant now holds the form: district code 440304, the branch and
        // bank numbers from the lists, and status 1, the value CashierRun.merchantOpened sets for
        // an opened merchant.
        JSONObject merchant = AppRun.server().data().getJSONObject("cashier").getJSONArray("merchants").getJSONObject(0);
        assertEquals("张三小店", merchant.getString("businessName"));
        assertEquals("440304", merchant.getString("district"));
        assertEquals("102584000021", merchant.getString("subBankCode"));
        assertEquals("102100099996", merchant.getString("bankNo"));
        assertEquals("1", merchant.getString("merchantStatus"));
        // The uploaded front photo is fetched back from the server and must decode as an image.
        InputStream front = CashierApi.getInstance().getUserIdCardImage("", "", "idcard1.jpg");
        assertTrue(android.graphics.BitmapFactory.decodeStream(front).getWidth() > 0);
        Intent next;
        // Other activities the page starts first are skipped until the collection page comes up.
        do {
            next = AppRun.nextStarted(page);
        } while (!CollectionPaymentActivity.class.getName().equals(next.getComponent().getClassName()));
        assertEquals("张三小店", AppConfig.merchant.name);
        String shown = CashierRun.shown(Robolectric.buildActivity(CollectionPaymentActivity.class, next).setup().get());
        // The collection page shows the account holder and the masked card number on consecutive
        // lines.
        assertTrue(shown, shown.contains("结算账户 张三\n" + com.fenvetix.cashier.util.CardUtil.maskCardNo("6222020000001234")));
    }
}
