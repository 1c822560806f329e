/*
 * Drives the cart through the shell app. Before each test it logs in and opens the product list,
 * then the tests add products with their row buttons and check the cart page that checkout opens.
 * The shell and list fields, set before every test, are shared by the helpers, which add rows and
 * read the total. The tests check the stepper against the total and its top value, removal by long
 * press with a confirm dialog, and a recycled row's picture while images load. A last test sets a
 * product's quantity limit in the server's data and restores it afterwards.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevia.model.CartItem;
import com.garbevia.phone.util.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The cart's own rules: the stepper and the total, removal, and the server's checkout rules. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /**
     * Set in openTheList before every test and closed in leave after it; the helpers find the
     * current page through it.
     */
    private FrameActivityGroup shell;
    private ListView products;

    @Before
    public void openTheList() throws Exception {
        // Logs in and unlocks before tapping the 在线订货 tab, so the product page is the shell's
        // current page.
        shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
        AppRun.tap(shell, "在线订货");
        products = (ListView) AppRun.page(shell).findViewById(R.id.listview_product);
        // Waits on the list with a count of 11 so that the rows read by index below exist before
        // any test clicks them.
        AppRun.rows(products, 10 + 1);
    }

    @After
    public void leave() {
        AppRun.leave(shell);
    }

    /**
     * Clicks the given row's add button that many times, goes to checkout and waits until the cart
     * page is current with one row shown; the picture test adds two items and waits for both rows
     * itself.
     */
    private CartListActivity add(int row, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            products.getChildAt(row).findViewById(R.id.btn_item).performClick();
        }
        AppRun.page(shell).findViewById(R.id.btnCheckout).performClick();
        AppRun.until(AppRun.opened(shell, CartListActivity.class));
        CartListActivity cart = (CartListActivity) AppRun.page(shell);
        AppRun.rows((ListView) cart.findViewById(R.id.list_cart), 1);
        return cart;
    }

    /**
     * Returns the amount text as shown, so callers look for a formatted number inside it rather
     * than parse it.
     */
    private static String total(CartListActivity cart) {
        return ((TextView) cart.findViewById(R.id.tvAmount)).getText().toString();
    }

    @Test
    public void theStepperChangesTheTotalAndASmallOrderAsksFirst() throws Exception {
        String price = ((TextView) products.getChildAt(0).findViewById(R.id.tvStore_item_price)).getText().toString();
        // The shown price carries a 价格: prefix; 价格:12.50 gives 12.50, and "%.2f" turns it back
        // into 12.50, and 2 * 12.50 into 25.00, for the checks.
        double each = Double.parseDouble(price.replace("价格:", ""));
        CartListActivity cart = add(0, 1);
        assertTrue(total(cart), total(cart).contains(String.format("%.2f", each)));
        // The first child of the num_stepper view; its child 2 raises the quantity and child 0
        // lowers it, as the totals checked below show.
        ViewGroup stepper = (ViewGroup) ((ViewGroup) ((ListView) cart.findViewById(R.id.list_cart)).getChildAt(0)
                .findViewById(R.id.num_stepper)).getChildAt(0);
        stepper.getChildAt(2).performClick();
        assertTrue(total(cart), total(cart).contains(String.format("%.2f", 2 * each)));
        stepper.getChildAt(0).performClick();
        assertTrue(total(cart), total(cart).contains(String.format("%.2f", each)));

        cart.findViewById(R.id.btnComfirmPay).performClick();
        // Waits for a dialog with a positive button; its message must name 300, and its negative
        // button must leave the cart page current 500 ms later.
        AlertDialog ask = (AlertDialog) AppRun.dialog(android.R.id.button1);
        assertTrue(org.robolectric.Shadows.shadowOf(ask).getMessage().toString().contains("300"));
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.idleFor(500);
        assertTrue(AppRun.page(shell) instanceof CartListActivity);

        // The stepper's parent is the value editor; once it is set to 999, a further raise leaves
        // it at 999.
        com.garbevia.phone.widget.IntValueEditor editor = (com.garbevia.phone.widget.IntValueEditor) stepper.getParent();
        editor.setValue(999);
        stepper.getChildAt(2).performClick();
        assertEquals(999, editor.getValue());
    }

    @Test
    public void aLongPressShowsRemovalWhichAsksFirst() throws Exception {
        CartListActivity cart = add(0, 1);
        ListView items = (ListView) cart.findViewById(R.id.list_cart);
        // Calls the list's long-click listener directly for position 0, then runs pending work so
        // the row's delete button is in place before it is clicked.
        items.getOnItemLongClickListener().onItemLongClick(items, items.getChildAt(0), 0, 0);
        AppRun.idleFor(0);
        items.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        Dialog confirm = AppRun.dialog(R.id.TBDialog_buttons_OK);
        confirm.findViewById(R.id.TBDialog_buttons_OK).performClick();
        // After the confirm, the list must drop to no rows and the cart store must hold no item of
        // order type 60.
        AppRun.rows(items, 0);
        assertEquals(0, com.garbevia.phone.cart.CartDao.getInstance(shell).getItemsByOrderType("60").size());
    }

    @Test
    public void aRowReusedWhileItsPictureLoadsShowsOnlyItsNewItemsPicture() throws Exception {
        products.getChildAt(1).findViewById(R.id.btn_item).performClick();
        products.getChildAt(0).findViewById(R.id.btn_item).performClick();
        AppRun.page(shell).findViewById(R.id.btnCheckout).performClick();
        AppRun.until(AppRun.opened(shell, CartListActivity.class));
        ListView items = (ListView) AppRun.page(shell).findViewById(R.id.list_cart);
        AppRun.rows(items, 2);
        Adapter adapter = items.getAdapter();
        // The row is first bound to item 0 if ImageLoader already returns its drawable, else to
        // item 1, then rebound to the other item below.
        int first = ImageLoader.loadDrawable(((CartItem) adapter.getItem(0)).imageUrl) != null ? 0 : 1;
        View row = adapter.getView(first, null, items);
        ImageView picture = (ImageView) row.findViewById(R.id.ivStore_item);
        Drawable shown = picture.getDrawable();
        // Waits until no image fetch thread is alive, so the first item's request has ended before
        // the row is reused.
        while (fetching()) {
            Thread.sleep(10);
        }
        adapter.getView(1 - first, row, items); // the row goes to the other item once its first picture has come
        while (fetching()) {
            Thread.sleep(10);
        }
        // The row's tag holds its current item's URL, so this is the picture the reused row may
        // end up showing.
        Drawable right = ImageLoader.loadDrawable(picture.getTag().toString());
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        // Runs queued main-thread tasks one at a time; after each, the picture must still be the
        // first one or match the new item's in pixels, so no late result for the old item lands on
        // the row.
        while (!looper.isIdle()) {
            looper.runOneTask();
            assertTrue(picture.getDrawable() == shown || right != null
                    && ((BitmapDrawable) picture.getDrawable()).getBitmap().sameAs(((BitmapDrawable) right).getBitmap()));
        }
    }

    private static boolean fetching() {
        // Every live thread appears as a key of getAllStackTraces, so a fetch thread is found by
        // its class's simple name.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getSimpleName().equals("ImageFetchThread")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tooManyOfARationedProductAreRefused() throws Exception {
        // The add button's tag carries the product id, matched against ProductID in the server's
        // data; the last match is kept.
        String id = products.getChildAt(0).findViewById(R.id.btn_item).getTag().toString();
        org.json.JSONArray all = AppRun.server().data().getJSONArray("products");
        org.json.JSONObject product = null;
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("ProductID").equals(id)) {
                product = all.getJSONObject(i);
            }
        }
        // Keeps the old limit, or null if there was none, so the finally block puts the shared
        // data back for later tests.
        Object max = product.opt("MaxQTY");
        product.put("MaxQTY", 2);
        try {
            // Adds three against a limit of 2; paying must bring a toast naming 2 and leave the
            // cart page current.
            CartListActivity cart = add(0, 3);
            cart.findViewById(R.id.btnComfirmPay).performClick();
            AppRun.until(new java.util.concurrent.Callable<Boolean>() {
                public Boolean call() {
                    String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
                    return toast != null && toast.contains("2");
                }
            });
            AppRun.idleFor(500);
            assertTrue(AppRun.page(shell) instanceof CartListActivity);
        } finally {
            product.remove("MaxQTY");
            if (max != null) {
                product.put("MaxQTY", max);
            }
        }
    }
}
