/*
 * Opens the order and sale-form inquiries of a member and of a shop, and their detail pages. The
 * list() helper opens a cell and waits for at least two rows before the tests pick one, so the
 * list has data and is not only a footer. One test pauses and resumes the shell while an order
 * detail loads, then checks that no product shows twice.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Order and sale-form inquiries of the member and of the shop, with their detail pages. */
@RunWith(RobolectricTestRunner.class)
public class InquiryTest {

    /**
     * Set by each test after login and unlock, and handed back after the test.
     */
    private FrameActivityGroup shell;

    @After
    public void leave() {
        AppRun.leave(shell);
    }

    /**
     * A null group opens a cell directly from the shell; any other value opens the cell inside
     * that group.
     */
    private ListView list(String group, String cell) throws Exception {
        ListView list = (ListView) AppRun.open(shell, group, cell).findViewById(R.id.listview);
        AppRun.until(AppRun.rowsAtLeast(list, 2));
        return list;
    }

    @Test
    public void theMembersOrdersOpenWithDetailsAndTracking() throws Exception {
        shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
        ListView orders = list(null, "订货查询");
        // The last adapter row is the footer, so the loop stops one short of the count.
        for (int i = 0; i < orders.getAdapter().getCount() - 1; i++) {
            View row = orders.getAdapter().getView(i, null, orders);
            // The order is found by its number rather than its position, so a change in list order
            // does not break the test.
            if (SaleFormTest.text(row, R.id.deal_list_item_ID).equals("5001")) {
                orders.performItemClick(row, i, i);
            }
        }
        AppRun.until(AppRun.opened(shell, DealListDetailActivity.class));
        Activity detail = AppRun.page(shell);
        ListView express = (ListView) detail.findViewById(R.id.list_express);
        AppRun.until(AppRun.rowsAtLeast(express, 1));
        assertTrue(((ListView) detail.findViewById(R.id.list_goods)).getAdapter().getCount() > 0);
        // The first shipment row opens tracking as a VIEW intent whose data holds the tracking
        // number.
        express.performItemClick(express.getChildAt(0), 0, 0);
        Intent track = AppRun.nextStarted(shell);
        assertEquals(Intent.ACTION_VIEW, track.getAction());
        assertTrue(track.getDataString(), track.getDataString().contains("nu=SF1029384756"));
    }

    @Test
    public void anOrderDetailResumedWhileItLoadsShowsEachProductOnce() throws Exception {
        shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
        ListView orders = list(null, "订货查询");
        orders.performItemClick(orders.getChildAt(0), 0, 0);
        AppRun.until(AppRun.opened(shell, DealListDetailActivity.class));
        ListView goods = (ListView) AppRun.page(shell).findViewById(R.id.list_goods);
        AppRun.until(AppRun.rowsAtLeast(goods, 1));
        // the app leaves the screen and comes back twice, the second time before the detail has loaded again
        for (int i = 0; i < 2; i++) {
            // Pausing and resuming the shell's activities twice starts the detail loading again,
            // the second time while the first reload has not finished.
            shell.getLocalActivityManager().dispatchPause(false);
            shell.getLocalActivityManager().dispatchResume();
        }
        // The sleep lets the background loads finish, and idling the main looper then runs the
        // updates they posted, before the products are counted.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        Set<Object> names = new HashSet<Object>();
        for (int i = 0; i < goods.getAdapter().getCount(); i++) {
            names.add(((Map<?, ?>) goods.getAdapter().getItem(i)).get("name"));
        }
        // Product names go into a set, so the set being as large as the list means no product
        // appears twice.
        assertEquals(names.size(), goods.getAdapter().getCount());
    }

    @Test
    public void theMembersRepeatSalesAndNoticeShow() throws Exception {
        shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
        ListView forms = list("我的报单", "复销查询");
        forms.performItemClick(forms.getChildAt(0), 0, 0);
        AppRun.until(AppRun.opened(shell, FuxiaoSearchDetailActivity.class));
        assertTrue(((ListView) AppRun.page(shell).findViewById(R.id.list_goods)).getAdapter().getCount() > 0);

        View notice = AppRun.open(shell, "我的报单", "复销提示");
        AppRun.until(AppRun.filled(notice, R.id.upgrade_notice_textview));
        assertTrue(SaleFormTest.text(notice, R.id.upgrade_notice_textview).contains("PV"));
    }

    @Test
    public void theShopsOrdersAndSaleFormsAreListed() throws Exception {
        shell = AppRun.unlock(AppRun.login("C200001", "654321"), "pay200");
        ListView orders = list("店铺查询", "店铺订单");
        orders.performItemClick(orders.getChildAt(0), 0, 0);
        AppRun.until(AppRun.opened(shell, DealListDetailActivity.class));

        // The shop's sale-form list needs only to load with at least two rows.
        list("店铺查询", "报单查询");
        String[] demos = {"订单明细", "报单明细"};
        for (String demo : demos) {
            // Each sample page must show at least one product row; the page name is the assertion
            // message.
            assertTrue(demo, ((ListView) AppRun.open(shell, "店铺查询", demo).findViewById(R.id.list_goods)).getAdapter().getCount() > 0);
        }
    }
}
