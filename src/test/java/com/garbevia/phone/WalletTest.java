/*
 * Exercises the member's wallet pages inside the logged-in FrameActivityGroup shell under
 * Robolectric, checking each move of money against the balance AppRun.wallet reads for a member
 * number and wallet number. Each test first calls login, which can open the transfer modules on
 * the first member record and resets those flags in a finally block; leave hands the shell back to
 * AppRun after every test. Pages are reached by group and cell title, loads are awaited with
 * AppRun.until, and a balance is read before an action so the assertion checks only that action's
 * difference.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.garbevia.phone.application.ZkbrApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The member's wallets: balances and records, transfers, withdrawals, the auto-withdraw switch. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private FrameActivityGroup shell;

    @After
    public void leave() {
        AppRun.leave(shell);
    }

    /** Logs C100001 in and unlocks the module, with the transfer and loan modules open when asked. */
    private void login(boolean transfers) throws Exception {
        // The flags go on the first entry of the server's members array before logging in, so they
        // are in place when the login runs.
        JSONObject member = AppRun.server().data().getJSONArray("members").getJSONObject(0);
        if (transfers) {
            member.put("IsOpenCusModuleOld", "1").put("IsOpenCusTransferOld", "1").put("IsOpenCusLoanTransfer", "1");
        }
        // AppRun.login's result goes straight to AppRun.unlock with the payment password pay100,
        // and the unlocked shell is kept for leave.
        try {
            shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
        } finally {
            // Runs even when login fails and whatever the argument was, putting module and
            // transfer back to "0" and loan transfer to "1" for the next test.
            member.put("IsOpenCusModuleOld", "0").put("IsOpenCusTransferOld", "0").put("IsOpenCusLoanTransfer", "1");
        }
    }

    /**
     * Waits through AppRun.until for at least rows rows, then returns the list; rows is a floor,
     * so a longer list also passes.
     */
    private static ListView list(View page, int id, int rows) throws Exception {
        ListView list = (ListView) page.findViewById(id);
        AppRun.until(AppRun.rowsAtLeast(list, rows));
        return list;
    }

    @Test
    public void walletsAndHonourAccountsOpenTheirPagedRecords() throws Exception {
        login(false);
        View wallets = AppRun.open(shell, "我的账户", "钱包余额");
        ListView list = list(wallets, R.id.wallet_listview, 1);
        // Position 0 with id 0 clicks the first wallet row; the shell is then awaited until it
        // shows WalletTransRecordsActivity.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppRun.until(AppRun.opened(shell, WalletTransRecordsActivity.class));
        list(AppRun.view(shell), R.id.wallet_records_list, 2);

        wallets = AppRun.open(shell, "我的账户", "钱包余额");
        ListView honour = list(wallets, R.id.honor_wallet_listview, 1);
        honour.performItemClick(honour.getChildAt(0), 0, 0);
        AppRun.until(AppRun.opened(shell, HonorAccountRecordsActivity.class));
        // At least 11 rows: the row at adapter index 10 must exist for the tap below, and after
        // that tap at least 13 rows are expected, so the tap loads more records.
        ListView records = list(AppRun.view(shell), R.id.wallet_records_list, 10 + 1);
        records.getAdapter().getView(10, null, records).performClick();
        AppRun.rows(records, 12 + 1);
        // the app leaves the screen and comes back: the records load again from the first page
        shell.getLocalActivityManager().dispatchPause(false);
        shell.getLocalActivityManager().dispatchResume();
        // After pause and resume the count is checked against 11 again, the size seen before the
        // extra rows came.
        AppRun.rows(records, 10 + 1);
    }

    @Test
    public void theBonusAndLoanBalancesShow() throws Exception {
        login(false);
        View balances = AppRun.open(shell, "我的账户", "账户余额");
        AppRun.until(AppRun.filled(balances, R.id.page_balance_bonus));
        // The loan field must show wallet 12 of member 100001 to two places, as String.format
        // renders it; a balance of 1234.5 must read 1234.50.
        assertEquals(String.format("%.2f", AppRun.wallet("100001", 12)), SaleFormTest.text(balances, R.id.page_balance_customerLoan));
    }

    @Test
    public void theLegacyAccountPageWithdrawsAndTransfersTheTypedAmount() throws Exception {
        login(false);
        View page = AppRun.open(shell, "我的账户", "账户管理");
        AppRun.touchTab(page, 1);
        // An amount with two dots must be refused with the toast below.
        AppRun.type(page, R.id.walletwithdrawadd_editOutmoney, "1.2.3");
        AppRun.type(page, R.id.walletwithdrawadd_editPwd, "pay100");
        page.findViewById(R.id.walletwithdrawadd_btnsubmit).performClick();
        AppRun.toast("金额输入错误");
        // The balance is read after the refused attempt, so the assertion below measures only the
        // 100.5 withdrawal, e.g. 500 before gives 399.5 after.
        double cash = AppRun.wallet("100001", 10);
        // Only the amount is typed again; the password typed above stays in its field for this
        // submit.
        AppRun.type(page, R.id.walletwithdrawadd_editOutmoney, "100.5");
        page.findViewById(R.id.walletwithdrawadd_btnsubmit).performClick();
        AppRun.toast("提现成功");
        assertEquals(cash - 100.5, AppRun.wallet("100001", 10), 0.001);

        AppRun.touchTab(page, 2);
        double theirs = AppRun.wallet("300001", 10);
        // Two transfers of 50, with every field typed again each round, must raise C300001's
        // wallet 10 by 100 in all.
        for (int round = 0; round < 2; round++) {
            AppRun.type(page, R.id.wallettransferadd_editOutmoney, "50");
            AppRun.type(page, R.id.wallettransferadd_editInCustomerNo, "C300001");
            AppRun.type(page, R.id.wallettransferadd_editPwd, "pay100");
            page.findViewById(R.id.wallettransferadd_btnsubmit).performClick();
            AppRun.toast("转账成功");
        }
        assertEquals(theirs + 100, AppRun.wallet("300001", 10), 0.001);
    }

    @Test
    public void theLegacyAccountPageRefusesAZeroWithdrawalAndTakesTenCents() throws Exception {
        login(false);
        View page = AppRun.open(shell, "我的账户", "账户管理");
        AppRun.touchTab(page, 1);
        // Read before both attempts: the refused 0.0 must leave it unchanged, and 0.10 must take
        // exactly ten cents, e.g. 500 to 499.90.
        double cash = AppRun.wallet("100001", 10);
        AppRun.type(page, R.id.walletwithdrawadd_editOutmoney, "0.0");
        AppRun.type(page, R.id.walletwithdrawadd_editPwd, "pay100");
        page.findViewById(R.id.walletwithdrawadd_btnsubmit).performClick();
        AppRun.toast("金额输入错误");
        assertEquals(cash, AppRun.wallet("100001", 10), 0.001);
        AppRun.type(page, R.id.walletwithdrawadd_editOutmoney, "0.10");
        page.findViewById(R.id.walletwithdrawadd_btnsubmit).performClick();
        AppRun.toast("提现成功");
        assertEquals(cash - 0.10, AppRun.wallet("100001", 10), 0.001);
    }

    @Test
    public void bonusGoesToTheShopWithAndWithoutTax() throws Exception {
        login(true);
        View page = AppRun.open(shell, "转账提现", "奖金转账");
        AppRun.until(AppRun.filled(page, R.id.wallet_transfer_add_txtBalance));
        page.findViewById(R.id.wallet_transfer_add_btnEdit).performClick();
        AppRun.toast("转账金额不能为空");
        double bonus = AppRun.wallet("100001", 11);
        // The shop balance is read once, before both transfers, so the final check adds both the
        // plain 100 and the 49 the taxed transfer delivers.
        double shop = AppRun.wallet("5", 21);
        AppRun.type(page, R.id.wallet_transfer_add_InMoney, "100");
        AppRun.type(page, R.id.wallet_transfer_add_InShopNO, "S000005");
        AppRun.type(page, R.id.wallet_transfer_add_pwd2, "pay100");
        page.findViewById(R.id.wallet_transfer_add_btnEdit).performClick();
        AppRun.toast("转账成功");
        assertEquals(bonus - 100, AppRun.wallet("100001", 11), 0.001);

        page = AppRun.open(shell, "转账提现", "扣税转账");
        AppRun.until(AppRun.filled(page, R.id.wallet_transfer_add_txtBalance));
        AppRun.type(page, R.id.wallet_transfer_add_InMoney, "50");
        AppRun.idleFor(100);
        // Read after AppRun.idleFor(100): for 50 typed the tax shown must be 1.0, leaving 49 for
        // the shop once the confirmation dialog's positive button is pressed.
        assertEquals(1.0, Double.parseDouble(SaleFormTest.text(page, R.id.wallet_transfer_add_TaxMoney)), 0.001);
        AppRun.type(page, R.id.wallet_transfer_add_InShopNO, "S000005");
        AppRun.type(page, R.id.wallet_transfer_add_pwd2, "pay100");
        page.findViewById(R.id.wallet_transfer_add_btnEdit).performClick();
        ((AlertDialog) AppRun.dialog(android.R.id.button1)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.toast("转账成功");
        assertEquals(shop + 100 + 49, AppRun.wallet("5", 21), 0.001);
    }

    @Test
    public void bonusIsWithdrawnWithAndWithoutTax() throws Exception {
        login(false);
        View page = AppRun.open(shell, "转账提现", "奖金提现");
        AppRun.until(AppRun.filled(page, R.id.wallet_withdraw_add_txtBalance));
        // No amount is typed on this page: the first submit must fail only for the missing
        // password, and after the second the bonus wallet must be 0.
        page.findViewById(R.id.wallet_withdraw_add_btnEdit).performClick();
        AppRun.toast("请输入支付密码");
        AppRun.type(page, R.id.wallet_withdraw_add_pwd2, "pay100");
        page.findViewById(R.id.wallet_withdraw_add_btnEdit).performClick();
        AppRun.toast("操作成功");
        assertEquals(0, AppRun.wallet("100001", 11), 0.001);

        page = AppRun.open(shell, "转账提现", "扣税提现");
        AppRun.until(AppRun.filled(page, R.id.wallet_withdraw_add_txtBalance));
        AppRun.type(page, R.id.wallet_withdraw_add_pwd2, "pay100");
        page.findViewById(R.id.wallet_withdraw_add_btnEdit).performClick();
        ((AlertDialog) AppRun.dialog(android.R.id.button1)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // No toast is checked here; the test waits until wallet 10 of member 100001 reads 0.
        AppRun.until(AppRun.walletIs("100001", 10, 0));
    }

    @Test
    public void goodsPaymentGoesToAnotherMember() throws Exception {
        login(true);
        View page = AppRun.open(shell, "转账提现", "货款转账");
        AppRun.until(AppRun.filled(page, R.id.wallet_transfer_add_txtBalance));
        AppRun.type(page, R.id.wallet_transfer_add_InMoney, "60");
        AppRun.type(page, R.id.wallet_transfer_add_pwd2, "pay100");
        // The receiver is left empty on purpose; the amount and password typed above stay for the
        // second submit.
        page.findViewById(R.id.wallet_transfer_add_btnEdit).performClick();
        AppRun.toast("接收会员编号不能为空");
        double theirs = AppRun.wallet("300001", 12);
        AppRun.type(page, R.id.wallet_transfer_add_InCustomerNO, "C300001");
        page.findViewById(R.id.wallet_transfer_add_btnEdit).performClick();
        AppRun.toast("转账成功");
        assertEquals(theirs + 60, AppRun.wallet("300001", 12), 0.001);
    }

    @Test
    public void aChosenWalletAndACouponGoToAnotherMember() throws Exception {
        login(false);
        View page = AppRun.open(shell, "转账提现", "会员转账");
        AppRun.touchTab(page, 1);
        // Fields for this tab are looked up inside view02 rather than the whole page.
        View form = page.findViewById(R.id.view02);
        AppRun.until(AppRun.filled(form, R.id.wallet_transfer_add_txtBalance));
        double theirs = AppRun.wallet("300001", 10);
        AppRun.type(form, R.id.wallet_transfer_add_InMoney, "30");
        AppRun.type(form, R.id.wallet_transfer_add_InCustomerNO, "C300001");
        AppRun.type(form, R.id.wallet_transfer_add_pwd2, "pay100");
        form.findViewById(R.id.wallet_transfer_add_btnEdit).performClick();
        AppRun.toast("转账成功");
        assertEquals(theirs + 30, AppRun.wallet("300001", 10), 0.001);

        final View couponPage = AppRun.open(shell, "转账提现", "优惠券转让");
        // page is assigned more than once, so the inner class below cannot capture it; the final
        // couponPage is captured instead.
        page = couponPage;
        // Waits until the balance field holds a number above 0, not only some text.
        AppRun.until(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                String shown = SaleFormTest.text(couponPage, R.id.wallet_transfer_add_txtBalance);
                return shown.length() > 0 && Double.parseDouble(shown) > 0;
            }
        });
        AppRun.type(page, R.id.wallet_transfer_add_InMoney, "20");
        AppRun.type(page, R.id.wallet_transfer_add_InCustomerNO, "C300001");
        AppRun.type(page, R.id.wallet_transfer_add_pwd2, "pay100");
        page.findViewById(R.id.wallet_transfer_add_btnEdit).performClick();
        AppRun.toast("转账成功");
        AppRun.until(AppRun.filled(page, R.id.wallet_transfer_add_txtBalance));
    }

    @Test
    public void withTheFlagsOffTheOnlyTabShowsTheRecords() throws Exception {
        // Both flags are cleared on the first member before login; login's finally block does not
        // put these two back.
        AppRun.server().data().getJSONArray("members").getJSONObject(0).put("BonusWalletFlag", "0").put("LoanWalletFlag", "0");
        login(true);
        for (String cell : new String[] {"奖金提现", "奖金转账", "货款转账"}) {
            View page = AppRun.open(shell, "转账提现", cell);
            // page is a fresh local in each round, so the lambda may capture it.
            AppRun.until(() -> page.findViewById(R.id.view02).isShown());
            AppRun.touchTab(page, 0);
            // Touching tab 0 must leave view02 still shown; the cell title names the failing page
            // in the message.
            assertTrue(cell, page.findViewById(R.id.view02).isShown());
        }
    }

    @Test
    public void theAutoWithdrawSwitchIsStoredAndPutBackOnFailure() throws Exception {
        login(false);
        View flag = AppRun.open(shell, "我的账户", "自动提现");
        AppRun.idleFor(1000);
        CompoundButton toggle = (CompoundButton) flag.findViewById(R.id.edit_withdraw_flag_switch);
        assertFalse(toggle.isChecked());
        String address = System.getProperty("zkbr.serviceAddr");
        System.setProperty("zkbr.serviceAddr", "http://127.0.0.1:1/phone/");
        try {
            toggle.performClick();
            AppRun.toast("设置失败");
        } finally {
            System.setProperty("zkbr.serviceAddr", address);
        }
        // After the failure the switch must be back to off, not keep the tapped state.
        assertFalse(toggle.isChecked());

        toggle.performClick();
        AppRun.toast("自动提现已开启");
        // With the address restored, the switch must be stored on the first member's
        // AutoWithdrawFlag as "1".
        assertEquals("1", AppRun.server().data().getJSONArray("members").getJSONObject(0).getString("AutoWithdrawFlag"));
    }

    @Test
    public void aCouponShowsItsPagedRecords() throws Exception {
        login(false);
        ListView coupons = list(AppRun.open(shell, null, "我的优惠券"), R.id.coupon_listview, 1);
        coupons.performItemClick(coupons.getChildAt(0), 0, 0);
        AppRun.until(AppRun.opened(shell, CouponOperRecordsActivity.class));
        // At least two record rows must load for the first coupon.
        list(AppRun.view(shell), R.id.coupon_records_list, 2);
    }
}
