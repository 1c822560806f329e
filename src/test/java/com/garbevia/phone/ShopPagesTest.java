/*
 * Walks the shopping pages opened from the home grid through AppRun.open, most of them after login
 * and unlock. They are the adjust-loan list, following a product, the wine lists, the quick order
 * paid from the wallet or online, payment confirmation, product documents, receipt confirmation
 * and the sample pages. Pages that are only recorded as started intents, such as order details and
 * the payment confirmation, are built with Robolectric.buildActivity from the recorded intent. The
 * cart lives in CartDao, whose static instance is cleared before each test. payOnline drives one
 * online payment round trip through ConfirmPayActivity and the shell's LocalActivityManager.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.garbevia.phone.book.ConfirmPayActivity;
import com.garbevia.phone.cart.CartDao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The other pages of the shopping area, each opened from the home grid after a real login. */
@RunWith(RobolectricTestRunner.class)
public class ShopPagesTest {

    private FrameActivityGroup shell;

    /** Each test starts with the empty cart of its own app, not the one the shared CartDao kept open. */
    @Before
    public void emptyCart() {
        // The reflection write depends on the static field keeping the name dao; with any other
        // name this set-up fails.
        org.robolectric.util.ReflectionHelpers.setStaticField(CartDao.class, "dao", null);
    }

    @After
    public void leave() {
        if (shell != null) {
            AppRun.leave(shell);
        }
    }

    @Test
    public void aMemberOrdersOnTheAdjustLoanList() throws Exception {
        // The flag is set on the first member entry only around login and put back in finally. The
        // login must therefore read it, and a failing login still leaves 0 for other tests.
        JSONObject member = AppRun.server().data().getJSONArray("members").getJSONObject(0);
        member.put("IsOpenCusLoanAdjustOrder", "1");
        try {
            shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
        } finally {
            member.put("IsOpenCusLoanAdjustOrder", "0");
        }
        View list = AppRun.open(shell, null, "尾差订货");
        ListView products = (ListView) list.findViewById(R.id.custoemr_thk_listview_product);
        AppRun.rows(products, 10 + 1);
        // The second row's product is added; this list uses its own view ids for its rows and its
        // checkout button.
        products.getChildAt(1).findViewById(R.id.btn_item).performClick();
        list.findViewById(R.id.custoemr_thk_btnCheckout).performClick();
        AppRun.until(AppRun.opened(shell, CartListActivity.class));
        Activity cart = AppRun.page(shell);
        AppRun.rows((ListView) cart.findViewById(R.id.list_cart), 1);
        cart.findViewById(R.id.btnComfirmPay).performClick();
        AppRun.until(AppRun.opened(shell, DHKCustomerOrderAddressActivity.class));
        Activity address = AppRun.page(shell);
        AppRun.until(AppRun.filled(address.getWindow().getDecorView(), R.id.shopping_address_edit_ContactMan));
        address.findViewById(R.id.btnNext).performClick();
        AppRun.until(AppRun.opened(shell, DHKCustomerOrderConfirmActivity.class));
        Activity confirm = AppRun.page(shell);
        AppRun.type(confirm.getWindow().getDecorView(), R.id.shopping_confirm_Edit_pwd2, "pay100");
        confirm.findViewById(R.id.shopping_confirm_layout_submit).performClick();
        AppRun.until(AppRun.opened(shell, FrameActivityGroup.class));
        // A member's adjust-loan order is stored with type 140, apart from the 45 of the shop's
        // list.
        assertEquals("140", AppRun.lastOrder("100001").getString("OrderType"));
    }

    @Test
    public void aFollowedProductIsListedUnderTheFollowedTab() throws Exception {
        shell = AppRun.login("C100001", "123456");
        View catalogue = AppRun.open(shell, null, "产品目录");
        ListView products = (ListView) catalogue.findViewById(R.id.product_listView);
        AppRun.rows(products, 10 + 1);
        View first = products.getChildAt(0);
        String name = SaleFormTest.text(first, R.id.tvName);
        // Following the first product must be acknowledged by a toast.
        first.findViewById(R.id.btnAdd).performClick();
        AppRun.toast("关注成功");

        View tab = catalogue.findViewById(R.id.producttab).findViewWithTag("container2");
        // The followed tab reacts to a down touch alone, sent at 1,1 inside the tab's container.
        tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AppRun.rows(products, 2 + 1);
        // The followed product may be in either of the first two rows, so both names are joined
        // and searched.
        String followed = SaleFormTest.text(products.getChildAt(0), R.id.tvName) + SaleFormTest.text(products.getChildAt(1), R.id.tvName);
        assertTrue(followed, followed.contains(name));
    }

    @Test
    public void theWineListsFillTheQuickOrderCartWhichIsOrderedAndListed() throws Exception {
        shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
        // The member's wallet 12 before the quick order, so the check below can see it drop by the
        // order total.
        double before = AppRun.wallet("100001", 12);
        View wine = AppRun.open(shell, "红酒专区", "红酒商城");
        ListView products = (ListView) wine.findViewById(R.id.listview_product);
        AppRun.until(AppRun.rowsAtLeast(products, 2));
        products.getChildAt(0).findViewById(R.id.btn_item).performClick();
        // The cart badge reads 1 after the first add.
        assertEquals("1", SaleFormTest.text(wine, R.id.tv_cart_number));
        View other = AppRun.open(shell, "红酒专区", "红酒订购");
        ListView more = (ListView) other.findViewById(R.id.listview_product);
        AppRun.until(AppRun.rowsAtLeast(more, 3));
        more.getChildAt(1).findViewById(R.id.btn_item).performClick();
        other.findViewById(R.id.btnCheckout).performClick();
        AppRun.until(AppRun.opened(shell, CartListActivity.class));
        // The cart shows both products even though they came from two lists, so the lists fill one
        // cart.
        AppRun.rows((ListView) AppRun.page(shell).findViewById(R.id.list_cart), 2);

        View quick = AppRun.open(shell, null, "快速下单");
        // The quick order lists the same two cart items, and wallet payment is chosen before
        // submitting.
        AppRun.rows((ListView) quick.findViewById(R.id.add_order_listview), 2);
        ((RadioButton) quick.findViewById(R.id.add_order_rbWalletPay)).setChecked(true);
        quick.findViewById(R.id.add_order_btnAddOrder).performClick();
        AppRun.toast("订单添加成功！");
        // Success starts the order list; only the started intent is checked here, and no page is
        // opened.
        assertEquals(OrderAllListActivity.class.getName(), AppRun.nextStarted(shell).getComponent().getClassName());
        JSONObject order = AppRun.lastOrder("100001");
        assertEquals(before - order.getDouble("TotalMoney"), AppRun.wallet("100001", 12), 0.001);

        View orders = AppRun.open(shell, null, "订单查询");
        ListView all = (ListView) orders.findViewById(R.id.order_listview0);
        AppRun.until(AppRun.rowsAtLeast(all, 1));
        // Clicking the first order starts its detail page, which is built from that intent and
        // counts as loaded once its order number field has text.
        all.performItemClick(all.getChildAt(0), 0, 0);
        Intent detail = AppRun.nextStarted(shell);
        final Activity details = Robolectric.buildActivity(OrderDetailListActivity.class, detail).setup().get();
        AppRun.until(AppRun.filled(details.getWindow().getDecorView(), R.id.order_details_orderno_Text));
    }

    @Test
    public void aPaymentNotMadeIsNotConfirmed() throws Exception {
        shell = AppRun.login("C100001", "123456");
        // The page is built directly from an intent carrying the order id, and that order must be
        // unpaid in the server data.
        Intent pay = new Intent(shell, ConfirmPayActivity.class).putExtra("orderid", "5003");
        ConfirmPayActivity confirm = Robolectric.buildActivity(ConfirmPayActivity.class, pay).setup().get();
        AppRun.until(AppRun.filled(confirm.getWindow().getDecorView(), R.id.lepos_confirm_pay_msg));
        assertEquals("未支付", SaleFormTest.text(confirm.getWindow().getDecorView(), R.id.lepos_confirm_pay_msg));
        // OK finishes the page and hands back the shown status under the result extra.
        confirm.findViewById(R.id.lepos_confirm_pay_btnOk).performClick();
        AppRun.until(AppRun.finished(confirm));
        assertEquals("未支付", shadowOf(confirm).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void aQuickOrderPaidOnlineIsConfirmedAndListedWhileACancelledOneStaysInTheCart() throws Exception {
        shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
        View wine = AppRun.open(shell, "红酒专区", "红酒商城");
        ListView products = (ListView) wine.findViewById(R.id.listview_product);
        AppRun.until(AppRun.rowsAtLeast(products, 2));
        // Two products go into the cart, from the first two rows.
        products.getChildAt(0).findViewById(R.id.btn_item).performClick();
        products.getChildAt(1).findViewById(R.id.btn_item).performClick();
        View quick = AppRun.open(shell, null, "快速下单");
        ((RadioButton) quick.findViewById(R.id.add_order_rbOnlinePay)).setChecked(true);

        // An unpaid round closed with Cancel must keep the quick order page open and both cart
        // items.
        assertEquals("未支付", payOnline(quick, false, R.id.lepos_confirm_pay_btnCancel));
        assertFalse(AppRun.page(shell).isFinishing());
        assertEquals(2, CartDao.getInstance(shell).getItemsByOrderType("").size());

        // A paid round closed with OK must empty the cart, mark the stored order Paid and start
        // the order list.
        assertEquals("支付成功", payOnline(quick, true, R.id.lepos_confirm_pay_btnOk));
        assertEquals(0, CartDao.getInstance(shell).getItemsByOrderType("").size());
        assertTrue(AppRun.lastOrder("100001").getBoolean("Paid"));
        Intent list = AppRun.nextStarted(shell);
        assertEquals(OrderAllListActivity.class.getName(), list.getComponent().getClassName());
        // The order list built from that intent must show the last order's number in its first
        // row.
        Activity orders = Robolectric.buildActivity(OrderAllListActivity.class, list).setup().get();
        ListView all = (ListView) orders.findViewById(R.id.order_listview0);
        AppRun.until(AppRun.rowsAtLeast(all, 1));
        assertEquals(AppRun.lastOrder("100001").getString("OrderNO"),
                SaleFormTest.text(AppRun.row(all, 0), R.id.order_list_item_ordernoText));
    }

    /**
     * Submits the quick order for online payment, the card app paying it or not; the page resumes, its confirmation
     * opens and the button is pressed; the answer goes back to the page. Returns what the confirmation showed.
     */
    private String payOnline(View quick, boolean paid, int button) throws Exception {
        quick.findViewById(R.id.add_order_btnAddOrder).performClick();
        // The submit hands off to the external card app, which is recorded as a started intent
        // with that component.
        assertEquals("com.openpos.android.openpos.CallFromApp", AppRun.nextStarted(shell).getComponent().getClassName());
        if (paid) {
            // Only in a paid round is the card payment recorded on the server, under the order's
            // LeposOrderID.
            AppRun.server().cardAppPaid(AppRun.lastOrder("100001").getString("LeposOrderID"));
        }
        // Pausing and resuming the shell's pages plays the return from the card app; this resume
        // is what starts the confirmation read next.
        shell.getLocalActivityManager().dispatchPause(false);
        shell.getLocalActivityManager().dispatchResume();
        Intent pay = AppRun.nextStarted(shell);
        // Robolectric does not launch started activities, so the confirmation is built from the
        // recorded intent and waited on until its message shows.
        ConfirmPayActivity confirm = Robolectric.buildActivity(ConfirmPayActivity.class, pay).setup().get();
        AppRun.until(AppRun.filled(confirm.getWindow().getDecorView(), R.id.lepos_confirm_pay_msg));
        // The shell is paused while the confirmation is in front. The result then reaches the
        // current page before the resume, as on a real return.
        shell.getLocalActivityManager().dispatchPause(false);
        confirm.findViewById(button).performClick();
        AppRun.until(AppRun.finished(confirm));
        shadowOf(AppRun.page(shell)).receiveResult(pay, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        shell.getLocalActivityManager().dispatchResume();
        // The finished confirmation's views still hold its message, and that text is the value
        // returned.
        return SaleFormTest.text(confirm.getWindow().getDecorView(), R.id.lepos_confirm_pay_msg);
    }

    @Test
    public void theCopiedProductDocumentsOpenByType() throws Exception {
        // Mounted storage lets login copy the bundled documents that this list shows, and the
        // first document must open with ACTION_VIEW as text/plain.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shell = AppRun.login("C100001", "123456");
        View documents = AppRun.open(shell, "会员服务", "产品资料");
        ListView files = (ListView) documents.findViewById(R.id.product_listView);
        AppRun.rows(files, 1);
        files.performItemClick(files.getChildAt(0), 0, 0);
        Intent view = AppRun.nextStarted(shell);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
    }

    @Test
    public void aShippedOrderIsConfirmedAsReceived() throws Exception {
        shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
        View receiving = AppRun.open(shell, null, "收货确认");
        ListView waiting = (ListView) receiving.findViewById(R.id.beReceivingLayout).findViewById(R.id.hasreceiving_list);
        AppRun.until(AppRun.rowsAtLeast(waiting, 1));
        // The count taken before confirming, so the waiting list can be checked to shrink by
        // exactly one.
        int shipped = waiting.getAdapter().getCount();
        waiting.getChildAt(0).findViewById(R.id.orderconfirm_list_item_btn).performClick();
        AppRun.until(AppRun.rowsAtLeast(waiting, 0));
        AppRun.rows(waiting, shipped - 1);
        // Tab 1 shows the received orders; at least two must be listed, and clicking the first
        // must start the detail page.
        AppRun.touchTab(receiving, 1);
        ListView received = (ListView) receiving.findViewById(R.id.hasReceivingLayout).findViewById(R.id.hasreceiving_list);
        AppRun.until(AppRun.rowsAtLeast(received, 2));
        received.performItemClick(received.getChildAt(0), 0, 0);
        assertEquals(OrderDetailListActivity.class.getName(), AppRun.nextStarted(shell).getComponent().getClassName());
    }

    @Test
    public void theSamplePagesShowTheirRows() throws Exception {
        shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
        ListView merchandise = (ListView) AppRun.open(shell, "订单报表", "商品展示").findViewById(R.id.product_listView);
        AppRun.until(AppRun.rowsAtLeast(merchandise, 13));
        // Prices are shown with two decimals.
        assertTrue(SaleFormTest.text(AppRun.row(merchandise, 0), R.id.tvPrice).endsWith(".00"));
        // These pages are only checked to open.
        String[] layoutOnly = {"注册单", "零售单", "升级单", "新增订单", "收购报单", "收货地址"};
        for (String name : layoutOnly) {
            assertTrue(name, AppRun.open(shell, "订单报表", name) != null);
        }
    }
}
