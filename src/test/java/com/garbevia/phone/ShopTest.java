/*
 * Checks the shopping area after a real login driven through AppRun. In the first test, a category
 * picked from the style list loads only that category's products. In the second, an online order
 * goes from the product list through the cart, shipping address and confirmation pages, and the
 * order stored on the server is then checked. Expected values come from AppRun.server().data(),
 * the same JSON the app is served, so a change to the test data moves them along with it.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shopping area from a real login: categories, the member's online order and the cart. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Set inside each test by login, so it is still null if login throws.
     */
    private FrameActivityGroup shell;

    @After
    public void leave() {
        // Skips leave when login failed before shell was assigned.
        if (shell != null) {
            AppRun.leave(shell);
        }
    }

    @Test
    public void aCategoryOpensItsProductList() throws Exception {
        shell = AppRun.login("C100001", "123456");
        AppRun.tap(shell, "商品分类");
        ListView styles = (ListView) AppRun.page(shell).findViewById(R.id.style_list);
        AppRun.rows(styles, 3);
        View white = AppRun.row(styles, 1);
        // Clicks row 1 with position and id 1; the list that opens must then hold category 391977.
        styles.performItemClick(white, 1, 1);
        AppRun.idleFor(500);
        final ShoppingListActivity list = (ShoppingListActivity) AppRun.page(shell);
        AppRun.until(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                // Waits until the list has switched to that category and shows at least one
                // product.
                return list.categoryId == 391977L && list.productItems.size() > 0;
            }
        });
        JSONArray products = AppRun.server().data().getJSONArray("products");
        int inCategory = 0;
        // Counts server products whose CategoryID string equals "391977". For example, three
        // matches means the list must hold exactly three items.
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("CategoryID").equals("391977")) {
                inCategory++;
            }
        }
        assertEquals(inCategory, list.productItems.size());
    }

    @Test
    public void aMemberOrdersOnlineAndPaysFromTheWallet() throws Exception {
        shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
        // Balance of member 100001's wallet type 12 before ordering; it must fall by the order's
        // TotalMoney.
        double before = AppRun.wallet("100001", 12);
        AppRun.tap(shell, "在线订货");
        final ShoppingListActivity list = (ShoppingListActivity) AppRun.page(shell);
        ListView products = (ListView) list.findViewById(R.id.listview_product);
        AppRun.rows(products, 10 + 1);
        View row = products.getChildAt(0);
        String name = SaleFormTest.text(row, R.id.tvStore_item_name);
        // Two clicks on the same row's button must show 2 on the cart counter, and that product
        // must be the cart's only row.
        row.findViewById(R.id.btn_item).performClick();
        row.findViewById(R.id.btn_item).performClick();
        assertEquals("2", SaleFormTest.text(list.getWindow().getDecorView(), R.id.tv_cart_number));

        list.findViewById(R.id.btnCheckout).performClick();
        AppRun.idleFor(500);
        CartListActivity cart = (CartListActivity) AppRun.page(shell);
        ListView items = (ListView) cart.findViewById(R.id.list_cart);
        AppRun.rows(items, 1);
        assertEquals(name, SaleFormTest.text(items.getChildAt(0), R.id.tvStore_item_name));
        cart.findViewById(R.id.btnComfirmPay).performClick();
        AppRun.until(AppRun.opened(shell, ShippingAddressActivity.class));

        ShippingAddressActivity address = (ShippingAddressActivity) AppRun.page(shell);
        View form = address.getWindow().getDecorView();
        // Waits for the saved address to fill the contact field, so the fields typed below are not
        // overwritten by a late load.
        AppRun.until(AppRun.filled(form, R.id.shopping_address_edit_ContactMan));
        // A five-digit mobile number is refused with a toast before the valid number is typed.
        AppRun.type(form, R.id.shopping_address_edit_Mobile, "12345");
        address.findViewById(R.id.btnNext).performClick();
        AppRun.toast("请输入正确的手机号码");
        AppRun.type(form, R.id.shopping_address_edit_Mobile, "13800001111");
        // Keeps the prefilled street so it can be typed back after the empty-address check.
        String street = SaleFormTest.text(form, R.id.shopping_address_edit_Address);
        AppRun.type(form, R.id.shopping_address_edit_Address, "");
        address.findViewById(R.id.btnNext).performClick();
        AppRun.toast("请输入收货地址");
        AppRun.type(form, R.id.shopping_address_edit_Address, street);
        address.findViewById(R.id.btnNext).performClick();
        AppRun.until(AppRun.opened(shell, ShoppingConfirmActivity.class));

        ShoppingConfirmActivity confirm = (ShoppingConfirmActivity) AppRun.page(shell);
        View page = confirm.getWindow().getDecorView();
        AppRun.until(AppRun.filled(page, R.id.tvNormalLoan));
        AppRun.type(page, R.id.shopping_confirm_Edit_pwd2, "pay100");
        confirm.findViewById(R.id.shopping_confirm_layout_submit).performClick();
        // After submit the shell returns to FrameActivityGroup, and only then is the last order
        // read.
        AppRun.until(AppRun.opened(shell, FrameActivityGroup.class));

        JSONObject order = AppRun.lastOrder("100001");
        assertEquals("13800001111", order.getString("Mobile"));
        assertEquals(before - order.getDouble("TotalMoney"), AppRun.wallet("100001", 12), 0.001);
        // The cart for order type 60 must be emptied by the completed order.
        assertEquals(0, com.garbevia.phone.cart.CartDao.getInstance(shell).getItemsByOrderType("60").size());
    }
}
