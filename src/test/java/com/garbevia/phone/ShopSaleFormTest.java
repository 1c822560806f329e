/*
 * Drives the shop owner's customer sale forms under Robolectric: before each test C200001 is
 * logged in and unlocked, and after it the shell is left. The open method goes through the
 * customer sale menu and stores the new activity and its decor view in the shared form and page
 * fields. The fill method and the button clicks then work on those fields, so open must run before
 * fill. A form is sent either directly with the confirm button or online through
 * SaleFormTest.online and the named confirm activity. Counts from SaleFormTest.forms and balances
 * from AppRun.wallet are read before and after each send to check its effect.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.garbevia.phone.shopfuxiao.AddCustomerRetailSaleFormConfirmActivity;
import com.garbevia.phone.shopfuxiao.AddCustomerUpGradeSaleFormConfirmActivity;
import com.garbevia.phone.shopfuxiao.ShopFuxiaoIntakeConfirmActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop's sale forms for a customer: retail, repeat sale and upgrade, direct and online. */
@RunWith(RobolectricTestRunner.class)
public class ShopSaleFormTest {

    /**
     * Shell returned by the unlock in login and closed in leave; open taps through it.
     */
    private FrameActivityGroup shell;
    /**
     * Activity of the form opened last by open, whose buttons the tests click.
     */
    private Activity form;
    /**
     * Decor view of form, which fill types into and the text checks read.
     */
    private View page;

    @Before
    public void login() throws Exception {
        // The password given to unlock is the same payment password that fill types into every
        // form.
        shell = AppRun.unlock(AppRun.login("C200001", "654321"), "pay200");
    }

    @After
    public void leave() {
        AppRun.leave(shell);
    }

    /**
     * Taps the sale menu, then the named entry, takes the activity now on top and waits until
     * SaleFormTest.loaded reports that the page has loaded.
     */
    private void open(String name) throws Exception {
        AppRun.tap(shell, "会员报单");
        AppRun.tap(shell, name);
        form = AppRun.page(shell);
        page = form.getWindow().getDecorView();
        AppRun.until(SaleFormTest.loaded(page));
    }

    /**
     * Types customer number, name, first amount and payment password in that order. An empty
     * string clears a field, which the first test uses to make the missing-name check fire.
     */
    private void fill(String customerNo, String name, String amount) {
        AppRun.type(page, R.id.fuxiao_extra_panel_CustomerNO_Edit, customerNo);
        AppRun.type(page, R.id.fuxiao_extra_panel_fullName_Edit, name);
        AppRun.type(page, R.id.fuxiao_extra_panel_saleFormOne_Edit, amount);
        AppRun.type(page, R.id.fuxiao_extra_panel_pwd2_Edit, "pay200");
    }

    @Test
    public void aCustomerRetailFormIsPaidByTheShopAndGoesOnline() throws Exception {
        open("会员零售");
        fill("C300001", "", "100");
        form.findViewById(R.id.fuxiao_intake_btnConfirm).performClick();
        AppRun.toast("请输入会员姓名！");
        // Read after the refused click, so only the accepted direct form of 100 moves this
        // balance.
        double cash = AppRun.wallet("5", 21);
        // Count taken before both sends; the direct and the online form together must add exactly
        // two.
        int before = SaleFormTest.forms("C300001");
        fill("C300001", "李明", "100");
        form.findViewById(R.id.fuxiao_intake_btnConfirm).performClick();
        AppRun.toast("报单成功!");
        assertEquals(cash - 100, AppRun.wallet("5", 21), 0.001);

        fill("C300001", "李明", "100");
        form.findViewById(R.id.fuxiao_intake_btnOnlineOrder).performClick();
        SaleFormTest.online(shell, AddCustomerRetailSaleFormConfirmActivity.class);
        assertEquals(before + 2, SaleFormTest.forms("C300001"));
    }

    @Test
    public void turnoverTypedBeforeTheRateArrivesIsShownOnceItDoes() throws Exception {
        AppRun.tap(shell, "会员报单");
        // Because the data lock is held, the page is taken straight from the shell rather than
        // through open. open would wait for loading while the reply is still held back.
        synchronized (AppRun.server().data()) { // the stand-in answers only after the amount is typed
            AppRun.tap(shell, "会员零售");
            page = AppRun.page(shell).getWindow().getDecorView();
            AppRun.type(page, R.id.fuxiao_extra_panel_saleFormTwo_Edit, "30");
        }
        AppRun.until(SaleFormTest.loaded(page));
        // Once the rate arrives, the 30 typed earlier is shown as 37.50, that is 30 × 1.25.
        assertEquals("37.50", SaleFormTest.text(page, R.id.fuxiao_extra_panel_saleFormTwo_JiFenAmount));
    }

    @Test
    public void aCustomerRepeatSaleGoesDirectAndOnline() throws Exception {
        open("会员复销");
        int before = SaleFormTest.forms("C100001");
        fill("C100001", "张丽华", "120");
        form.findViewById(R.id.fuxiao_intake_btnConfirm).performClick();
        AppRun.toast("报单成功!");
        fill("C100001", "张丽华", "120");
        form.findViewById(R.id.fuxiao_intake_btnOnlineOrder).performClick();
        SaleFormTest.online(shell, ShopFuxiaoIntakeConfirmActivity.class);
        assertEquals(before + 2, SaleFormTest.forms("C100001"));
    }

    @Test
    public void anOnlineRepeatSalePaysTheTurnoverAsTheDirectFormDoes() throws Exception {
        open("会员复销");
        fill("C100001", "张丽华", "120");
        AppRun.type(page, R.id.fuxiao_extra_panel_saleFormTwo_Edit, "30");
        // Here open has already waited for loading, so the converted 37.50 appears as soon as 30
        // is typed.
        assertEquals("37.50", SaleFormTest.text(page, R.id.fuxiao_extra_panel_saleFormTwo_JiFenAmount));
        // Balance of wallet type 24, read just before the online send; it must drop by exactly the
        // 37.50 shown on the form.
        double turnover = AppRun.wallet("5", 24);
        form.findViewById(R.id.fuxiao_intake_btnOnlineOrder).performClick();
        SaleFormTest.online(shell, ShopFuxiaoIntakeConfirmActivity.class);
        assertEquals(turnover - 37.5, AppRun.wallet("5", 24), 0.001);
    }

    @Test
    public void anUpgradeAsksForTheTipFirstThenGoesOnline() throws Exception {
        open("会员升级");
        int before = SaleFormTest.forms("C300001");
        fill("C300001", "李明", "600");
        form.findViewById(R.id.fuxiao_intake_btnOnlineOrder).performClick();
        // The online upgrade first shows a dialog, found by its OK button. Its message must
        // contain the expected text before OK leads on to the confirm activity.
        Dialog tip = AppRun.dialog(R.id.TBDialog_buttons_OK);
        assertTrue(SaleFormTest.text(tip.getWindow().getDecorView(), R.id.TBDialog_content_message).contains("银卡"));
        tip.findViewById(R.id.TBDialog_buttons_OK).performClick();
        SaleFormTest.online(shell, AddCustomerUpGradeSaleFormConfirmActivity.class);
        // Only the online send happens in this test, so the count grows by one.
        assertEquals(before + 1, SaleFormTest.forms("C300001"));
    }
}
