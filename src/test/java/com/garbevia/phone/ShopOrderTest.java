/*
 * Places orders as the shop member on the four shop order lists and checks what the server stores.
 * checkout adds enough of the first product to reach a 2000 total, then goes through the cart to
 * the list's own address page. order goes on from there: it checks that an empty receiver is
 * refused, submits on the confirm page with the payment password and returns the stored order.
 * Each test compares the stored OrderType or DistributionType, and one test also checks the shop
 * wallet; login with unlock runs before each test and leave runs after it.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garbevia.phone.shoporder.DHKShopOrderAddressActivity;
import com.garbevia.phone.shoporder.DHKShopOrderConfirmActivity;
import com.garbevia.phone.shoporder.FXPShopOrderAddressActivity;
import com.garbevia.phone.shoporder.FXPShopOrderConfirmActivity;
import com.garbevia.phone.shoporder.ShopOrderAddressActivity;
import com.garbevia.phone.shoporder.ShopOrderConfirmActivity;
import com.garbevia.phone.shoporder.ZZHShopOrderAddressActivity;
import com.garbevia.phone.shoporder.ZZHShopOrderConfirmActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop member's four order lists: list, cart, address page, confirm page, submit. */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderTest {

    private FrameActivityGroup shell;

    @Before
    public void login() throws Exception {
        shell = AppRun.unlock(AppRun.login("C200001", "654321"), "pay200");
    }

    @After
    public void leave() {
        AppRun.leave(shell);
    }

    /** Puts enough of the first product in the cart to pass the minimum and checks out to the address page. */
    private void checkout(String cell, Class<?> addressPage) throws Exception {
        AppRun.tap(shell, cell);
        Activity list = AppRun.page(shell);
        ListView products = (ListView) list.findViewById(R.id.listview_product);
        AppRun.until(AppRun.rowsAtLeast(products, 3));
        View row = products.getChildAt(0);
        String price = ((TextView) row.findViewById(R.id.tvStore_item_price)).getText().toString();
        // The number of clicks that makes the total reach 2000. A price of 150 gives ceil(13.33) =
        // 14 clicks, 2100 in all. The label's prefix is stripped first, and the price must be
        // positive.
        int times = (int) Math.ceil(2000 / Double.parseDouble(price.replace("价格:", "")));
        // Every click goes to the add button of the same first row.
        for (int i = 0; i < times; i++) {
            row.findViewById(R.id.btn_item).performClick();
        }
        list.findViewById(R.id.btnCheckout).performClick();
        AppRun.until(AppRun.opened(shell, CartListActivity.class));
        Activity cart = AppRun.page(shell);
        // The cart must show a single row, since only one product was added, however many times.
        AppRun.rows((ListView) cart.findViewById(R.id.list_cart), 1);
        cart.findViewById(R.id.btnComfirmPay).performClick();
        AppRun.until(AppRun.opened(shell, addressPage));
    }

    /** Orders enough of the first product to pass the minimum, through the pages of one list. */
    private JSONObject order(String cell, Class<?> addressPage, Class<?> confirmPage) throws Exception {
        checkout(cell, addressPage);

        Activity address = AppRun.page(shell);
        View form = address.getWindow().getDecorView();
        // The page fills the contact itself, and that value is kept so it can be restored after
        // the empty-field check.
        AppRun.until(AppRun.filled(form, R.id.shopping_address_edit_ContactMan));
        AppRun.idleFor(500);
        String receiver = ((TextView) form.findViewById(R.id.shopping_address_edit_ContactMan)).getText().toString();
        // With the receiver emptied, Next must leave the address page in place.
        AppRun.type(form, R.id.shopping_address_edit_ContactMan, "");
        address.findViewById(R.id.btnNext).performClick();
        AppRun.idleFor(500);
        assertEquals(addressPage, AppRun.page(shell).getClass());
        AppRun.type(form, R.id.shopping_address_edit_ContactMan, receiver);
        address.findViewById(R.id.btnNext).performClick();
        AppRun.until(AppRun.opened(shell, confirmPage));

        Activity confirm = AppRun.page(shell);
        AppRun.type(confirm.getWindow().getDecorView(), R.id.shopping_confirm_Edit_pwd2, "pay200");
        confirm.findViewById(R.id.shopping_confirm_layout_submit).performClick();
        AppRun.until(AppRun.opened(shell, FrameActivityGroup.class));
        JSONObject order = AppRun.lastOrder("200001");
        // The stored order carries the receiver that was restored before the second Next.
        assertEquals(receiver, order.getString("ReceiveMan"));
        return order;
    }

    @Test
    public void aShopNormalOrderIsPaidFromTheShopsWallet() throws Exception {
        // The shop's wallet is read as owner 5, index 22, and it must drop by exactly the stored
        // order total.
        double before = AppRun.wallet("5", 22);
        JSONObject order = order("店铺订货", ShopOrderAddressActivity.class, ShopOrderConfirmActivity.class);
        assertEquals("10", order.getString("OrderType"));
        assertEquals(before - order.getDouble("TotalMoney"), AppRun.wallet("5", 22), 0.001);
    }

    /** Back from the confirm page to the cart and on again: the address page opens anew with the kept contact and goes on. */
    @Test
    public void aShopOrderGoesOnAfterGoingBackToTheCart() throws Exception {
        checkout("店铺订货", ShopOrderAddressActivity.class);
        Activity address = AppRun.page(shell);
        AppRun.until(AppRun.filled(address.getWindow().getDecorView(), R.id.shopping_address_edit_ContactMan));
        AppRun.idleFor(500);
        ((Spinner) address.findViewById(R.id.shopping_address_edit_DistributionType)).setSelection(1);
        // Position 1 of the delivery spinner is chosen only here; after going back and reopening,
        // the stored DistributionType must still be 2.
        address.findViewById(R.id.btnNext).performClick();
        AppRun.until(AppRun.opened(shell, ShopOrderConfirmActivity.class));

        // Two steps back, from the confirm page to the address page and then from the address page
        // to the cart.
        shell.goBack();
        AppRun.until(AppRun.opened(shell, ShopOrderAddressActivity.class));
        shell.goBack();
        AppRun.until(AppRun.opened(shell, CartListActivity.class));
        AppRun.page(shell).findViewById(R.id.btnComfirmPay).performClick();
        AppRun.until(AppRun.opened(shell, ShopOrderAddressActivity.class));
        // The reopened address page is not waited on for its contact, and Next must still go on
        // with what the page kept.
        AppRun.idleFor(500);
        AppRun.page(shell).findViewById(R.id.btnNext).performClick();
        AppRun.until(AppRun.opened(shell, ShopOrderConfirmActivity.class));

        Activity confirm = AppRun.page(shell);
        AppRun.type(confirm.getWindow().getDecorView(), R.id.shopping_confirm_Edit_pwd2, "pay200");
        confirm.findViewById(R.id.shopping_confirm_layout_submit).performClick();
        AppRun.until(AppRun.opened(shell, FrameActivityGroup.class));
        assertEquals("2", AppRun.lastOrder("200001").getString("DistributionType"));
    }

    @Test
    public void aTurnoverOrderIsStored() throws Exception {
        // Each list stores its own OrderType: 40, 30 and 45 for these three lists, and 10 for the
        // normal shop list.
        assertEquals("40", order("周转货订货", ZZHShopOrderAddressActivity.class, ZZHShopOrderConfirmActivity.class)
                .getString("OrderType"));
    }

    @Test
    public void anAssistOrderIsStored() throws Exception {
        assertEquals("30", order("辅销品订货", FXPShopOrderAddressActivity.class, FXPShopOrderConfirmActivity.class)
                .getString("OrderType"));
    }

    @Test
    public void anAdjustLoanOrderIsStored() throws Exception {
        assertEquals("45", order("调货款订货", DHKShopOrderAddressActivity.class, DHKShopOrderConfirmActivity.class)
                .getString("OrderType"));
    }
}
