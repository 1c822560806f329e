/*
 * Drives the member sale-form page of a logged-in shell through AppRun, and checks both what the
 * page computes and what the server data records. Each test logs in and unlocks with the payment
 * password, then taps the grid cells that open a form. It then waits with loaded until the page
 * has its data before typing. A direct submit is checked against two wallets and against the count
 * from forms. The online route hands off to online, which walks the list, cart, address and
 * confirm pages and ends back at the shell; leave closes the kept shell after each test.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sale forms: the member's repeat-sale and retail forms, both the direct and the online path. */
@RunWith(RobolectricTestRunner.class)
public class SaleFormTest {

    /**
     * Each test assigns it; JUnit builds a new instance per test, so it starts null in every test.
     */
    private FrameActivityGroup shell;

    @After
    public void leave() {
        AppRun.leave(shell);
    }

    /**
     * Reads the shown text of the TextView with this id under root; a missing id or a view that is
     * not a TextView throws and fails the test. ShopPagesTest uses it too.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** True once the form's data has come: the page shows "0" as the balance until then, and its rates are not in. */
    static java.util.concurrent.Callable<Boolean> loaded(final View page) {
        // The member's balance must be non-zero once loaded, since a balance that really is 0
        // would never count as loaded.
        return () -> !"0".equals(text(page, R.id.fuxiao_intake_walletOneBalance_Txt));
    }

    /** The stand-in's sale forms of this customer number. */
    static int forms(String customerNo) throws Exception {
        JSONArray all = AppRun.server().data().getJSONArray("saleForms");
        int n = 0;
        for (int i = 0; i < all.length(); i++) {
            // optString gives an empty string for an entry without CustomerNO, so such entries
            // never count; an empty list gives 0.
            if (customerNo.equals(all.getJSONObject(i).optString("CustomerNO"))) {
                n++;
            }
        }
        return n;
    }

    /** The online path after a form's first step: one product to the cart, the address, the confirm page, submit. */
    static void online(FrameActivityGroup shell, Class<?> confirmPage) throws Exception {
        AppRun.until(AppRun.opened(shell, ShoppingListOnlineActivity.class));
        Activity list = AppRun.page(shell);
        ListView products = (ListView) list.findViewById(R.id.listview_product);
        // The first step of the form must already have opened the online list; at least three rows
        // are awaited so the first row exists before its add button is pressed.
        AppRun.until(AppRun.rowsAtLeast(products, 3));
        products.getChildAt(0).findViewById(R.id.btn_item).performClick();
        list.findViewById(R.id.btnCheckout).performClick();
        AppRun.until(AppRun.opened(shell, CartListActivity.class));
        Activity cart = AppRun.page(shell);
        // Only one product was added, so the cart must hold one row.
        AppRun.rows((ListView) cart.findViewById(R.id.list_cart), 1);
        cart.findViewById(R.id.btnComfirmPay).performClick();
        AppRun.until(AppRun.opened(shell, ShippingAddressActivity.class));
        Activity address = AppRun.page(shell);
        // The address page fills the contact itself, and Next is pressed only once that field has
        // text.
        AppRun.until(AppRun.filled(address.getWindow().getDecorView(), R.id.shopping_address_edit_ContactMan));
        AppRun.idleFor(500);
        address.findViewById(R.id.btnNext).performClick();
        AppRun.until(AppRun.opened(shell, confirmPage));
        Activity confirm = AppRun.page(shell);
        confirm.findViewById(R.id.shopping_confirm_layout_submit).performClick();
        // Submitting leads back to the shell, so the caller can count forms right after this
        // returns.
        AppRun.until(AppRun.opened(shell, FrameActivityGroup.class));
    }

    @Test
    public void aMemberRepeatSaleFormIsSubmittedDirectlyAndOnline() throws Exception {
        shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
        AppRun.tap(shell, "我的报单");
        AppRun.tap(shell, "复销报单");
        Activity form = AppRun.page(shell);
        View page = form.getWindow().getDecorView();
        // The rates must be in before typing, so the amounts below are priced with the loaded
        // data.
        AppRun.until(loaded(page));
        // Confirm with no amount typed must be refused with a toast, and nothing is charged or
        // stored.
        form.findViewById(R.id.fuxiao_intake_btnConfirm).performClick();
        AppRun.toast("请填写金额！");

        // Snapshots of wallets 10 and 13 and of the form count, so the checks below compare
        // against this run's starting values.
        double cash = AppRun.wallet("100001", 10);
        double turnover = AppRun.wallet("100001", 13);
        int before = forms("C100001");
        AppRun.type(page, R.id.customer_fuxiao_extra_panel_saleFormOne_Edit, "240");
        AppRun.type(page, R.id.customer_fuxiao_extra_panel_saleFormTwo_Edit, "30");
        // The expected 37.50 is 30 × 1.25, the same amount that wallet 13 must lose below.
        assertEquals("37.50", text(page, R.id.customer_fuxiao_extra_panel_saleFormTwo_JiFenAmount));
        // The first field's point amount is only checked to be positive; its rate is not pinned
        // here.
        assertTrue(text(page, R.id.customer_fuxiao_extra_panel_saleFormOne_JiFenAmount), Double.parseDouble(
                text(page, R.id.customer_fuxiao_extra_panel_saleFormOne_JiFenAmount)) > 0);
        AppRun.type(page, R.id.customer_fuxiao_extra_panel_pwd2_Edit, "pay100");
        form.findViewById(R.id.fuxiao_intake_btnConfirm).performClick();
        AppRun.toast("报单成功!");
        // Wallet 10 drops by the 240 of the first field alone, and wallet 13 drops by the 37.5
        // points of the second field; one new form is stored.
        assertEquals(cash - 240, AppRun.wallet("100001", 10), 0.001);
        assertEquals(turnover - 37.5, AppRun.wallet("100001", 13), 0.001);
        assertEquals(before + 1, forms("C100001"));

        // The same page is reused for the online round, with the amount and the password typed
        // before the online button.
        AppRun.type(page, R.id.customer_fuxiao_extra_panel_saleFormOne_Edit, "120");
        AppRun.type(page, R.id.customer_fuxiao_extra_panel_pwd2_Edit, "pay100");
        form.findViewById(R.id.fuxiao_intake_btnOnlineOrder).performClick();
        online(shell, FuxiaoIntakeConfirmActivity.class);
        // The online path stores one more form, two above the snapshot in all.
        assertEquals(before + 2, forms("C100001"));
    }

    @Test
    public void turnoverTypedBeforeTheRateArrivesIsShownOnceItDoes() throws Exception {
        shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
        // Each pass reopens a form from the grid, so one login covers both the retail page and the
        // repeat-sale page.
        for (String form : new String[] {"零售报单", "复销报单"}) {
            AppRun.tap(shell, "我的报单");
            View page;
            synchronized (AppRun.server().data()) { // the stand-in answers only after the amount is typed
                AppRun.tap(shell, form);
                page = AppRun.page(shell).getWindow().getDecorView();
                AppRun.type(page, R.id.customer_fuxiao_extra_panel_saleFormTwo_Edit, "30");
            }
            // Once the block ends the data can arrive; the 37.50 must then appear without
            // retyping, and the form name labels a failure.
            AppRun.until(loaded(page));
            assertEquals(form, "37.50", text(page, R.id.customer_fuxiao_extra_panel_saleFormTwo_JiFenAmount));
        }
    }

    @Test
    public void aMemberRetailFormIsSubmittedDirectlyAndOnline() throws Exception {
        shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
        AppRun.tap(shell, "我的报单");
        AppRun.tap(shell, "零售报单");
        Activity form = AppRun.page(shell);
        View page = form.getWindow().getDecorView();
        AppRun.until(loaded(page));
        // An amount typed without the payment password must be refused with a toast.
        AppRun.type(page, R.id.customer_fuxiao_extra_panel_saleFormOne_Edit, "100");
        form.findViewById(R.id.fuxiao_intake_btnConfirm).performClick();
        AppRun.toast("请输入支付密码!");

        double cash = AppRun.wallet("100001", 10);
        int before = forms("C100001");
        AppRun.type(page, R.id.customer_fuxiao_extra_panel_pwd2_Edit, "pay100");
        form.findViewById(R.id.fuxiao_intake_btnConfirm).performClick();
        AppRun.toast("报单成功!");
        // The retail form takes its 100 from wallet 10; the second field is left untyped here.
        assertEquals(cash - 100, AppRun.wallet("100001", 10), 0.001);

        AppRun.type(page, R.id.customer_fuxiao_extra_panel_saleFormOne_Edit, "100");
        AppRun.type(page, R.id.customer_fuxiao_extra_panel_pwd2_Edit, "pay100");
        form.findViewById(R.id.fuxiao_intake_btnOnlineOrder).performClick();
        online(shell, RetailSaleFormConfirmActivity.class);
        // No count is taken between the direct and the online submit, so before + 2 covers both.
        assertEquals(before + 2, forms("C100001"));
    }
}
