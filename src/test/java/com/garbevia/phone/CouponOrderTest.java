/*
 * Places one coupon order from the shop's coupon list and from the member's coupon list, and
 * checks that the coupon's balance drops by the order total. order() walks the whole path: coupon
 * list, shop, an empty-cart checkout that must be refused, the real cart with one product, the
 * address page, the confirm page with the pay password, and back to the coupon list. The two tests
 * differ only in the account, the coupon cell, the pages expected and the order type the server
 * records.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.garbevia.phone.couponorder.CustomerCouponOrderAddressActivity;
import com.garbevia.phone.couponorder.CustomerCouponOrderConfirmActivity;
import com.garbevia.phone.couponorder.ShopCouponOrderAddressActivity;
import com.garbevia.phone.couponorder.ShopCouponOrderConfirmActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Coupon orders, from the coupon list of the shop and of the member: the coupon's balance pays. */
@RunWith(RobolectricTestRunner.class)
public class CouponOrderTest {

    /**
     * Set by each test after login, and handed back after the test.
     */
    private FrameActivityGroup shell;

    @After
    public void leave() {
        AppRun.leave(shell);
    }

    /** Orders one product with the first coupon; returns the coupon's balance before and after. */
    private double[] order(String cell, Class<?> addressPage, Class<?> confirmPage, String payPassword) throws Exception {
        // The coupon list must show at least one row before the first coupon's balance is read.
        AppRun.tap(shell, cell);
        Activity coupons = AppRun.page(shell);
        ListView list = (ListView) coupons.findViewById(R.id.coupon_listview);
        AppRun.until(AppRun.rowsAtLeast(list, 1));
        View coupon = list.getChildAt(0);
        // All but digits and dots are stripped from the balance text, so "¥120.50" is parsed as
        // 120.5.
        double before = Double.parseDouble(SaleFormTest.text(coupon, R.id.coupon_list_item_balance).replaceAll("[^0-9.]", ""));
        coupon.findViewById(R.id.gotoOrder).performClick();
        // Short idle so the shop page opened from the coupon is in place before it is read.
        AppRun.idleFor(500);

        Activity shop = AppRun.page(shell);
        ListView products = (ListView) shop.findViewById(R.id.listview_product);
        AppRun.until(AppRun.rowsAtLeast(products, 2));
        // Checking out before any product is picked must be refused with the empty-cart toast, and
        // the test goes back to the shop.
        shop.findViewById(R.id.btnCheckout).performClick();
        AppRun.until(AppRun.opened(shell, CartListActivity.class));
        AppRun.page(shell).findViewById(R.id.btnComfirmPay).performClick();
        AppRun.toast("您购物车没有商品");
        AppRun.page(shell).findViewById(R.id.btn_backShopList).performClick();
        AppRun.until(AppRun.opened(shell, shop.getClass()));
        // The shop page is looked up again because going back replaces the activity, so the old
        // reference and its list are stale.
        shop = AppRun.page(shell);
        products = (ListView) shop.findViewById(R.id.listview_product);
        AppRun.until(AppRun.rowsAtLeast(products, 2));
        // Adding the first product gives a cart of exactly one row, which the checkout below
        // checks.
        products.getChildAt(0).findViewById(R.id.btn_item).performClick();
        shop.findViewById(R.id.btnCheckout).performClick();
        AppRun.until(AppRun.opened(shell, CartListActivity.class));
        Activity cart = AppRun.page(shell);
        AppRun.rows((ListView) cart.findViewById(R.id.list_cart), 1);
        cart.findViewById(R.id.btnComfirmPay).performClick();
        AppRun.until(AppRun.opened(shell, addressPage));

        Activity address = AppRun.page(shell);
        View form = address.getWindow().getDecorView();
        // The address form is submitted only once the mobile field has been filled in from the
        // account.
        AppRun.until(AppRun.filled(form, R.id.shopping_address_edit_Mobile));
        address.findViewById(R.id.btnNext).performClick();
        AppRun.until(AppRun.opened(shell, confirmPage));
        Activity confirm = AppRun.page(shell);
        AppRun.type(confirm.getWindow().getDecorView(), R.id.shopping_confirm_Edit_pwd2, payPassword);
        confirm.findViewById(R.id.shopping_confirm_layout_submit).performClick();
        // A confirmed order returns to the shell itself, and the test then opens the same coupon
        // list again to read the new balance.
        AppRun.until(AppRun.opened(shell, FrameActivityGroup.class));

        AppRun.tap(shell, cell);
        list = (ListView) AppRun.page(shell).findViewById(R.id.coupon_listview);
        AppRun.until(AppRun.rowsAtLeast(list, 1));
        double after = Double.parseDouble(SaleFormTest.text(list.getChildAt(0), R.id.coupon_list_item_balance).replaceAll("[^0-9.]", ""));
        return new double[] {before, after};
    }

    @Test
    public void aShopCouponOrderLowersTheCoupon() throws Exception {
        shell = AppRun.unlock(AppRun.login("C200001", "654321"), "pay200");
        double[] balance = order("店铺优惠券", ShopCouponOrderAddressActivity.class, ShopCouponOrderConfirmActivity.class, "pay200");
        JSONObject order = AppRun.lastOrder("200001");
        // The shop's coupon order is recorded with order type "50".
        assertEquals("50", order.getString("OrderType"));
        // The balance after must equal the balance before minus the order total, within 0.001: for
        // example 120.5 before and a total of 30 give 90.5 after.
        assertEquals(balance[0] - order.getDouble("TotalMoney"), balance[1], 0.001);
    }

    @Test
    public void aMemberCouponOrderLowersTheCoupon() throws Exception {
        shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
        double[] balance = order("我的优惠券", CustomerCouponOrderAddressActivity.class, CustomerCouponOrderConfirmActivity.class, "pay100");
        JSONObject order = AppRun.lastOrder("100001");
        // The member's coupon order is recorded with order type "70" instead.
        assertEquals("70", order.getString("OrderType"));
        assertEquals(balance[0] - order.getDouble("TotalMoney"), balance[1], 0.001);
    }
}
