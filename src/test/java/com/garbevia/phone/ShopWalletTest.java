/*
 * Exercises the master shop's wallet and bank pages after logging C200001 in with extra modules
 * switched on. login sets four module flags on the server's second member, logs in and unlocks,
 * then sets those flags to "0" again in a finally block. Each test opens a page through
 * AppRun.open by group and cell, sends forms with send, and checks the result through toasts,
 * AppRun.wallet balances and recordsShow. recordsShow waits until the records tab lists rows of
 * the expected layout.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;

import com.garbevia.phone.component.LocationSelectComponent;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The master shop's wallets, its transfers, remittances and bank account. */
@RunWith(RobolectricTestRunner.class)
public class ShopWalletTest {

    private FrameActivityGroup shell;

    @After
    public void leave() {
        AppRun.leave(shell);
    }

    /** Logs the shop owner C200001 in with every module open, and unlocks it. */
    private void login() throws Exception {
        // Members index 1 is the owner account; the flags are set before login because they are
        // read while logging in.
        JSONObject owner = AppRun.server().data().getJSONArray("members").getJSONObject(1);
        owner.put("IsOpenShopModuleOld", "1").put("IsOpenCusModuleOld", "1")
                .put("IsOpenCusTransferOld", "1").put("IsOpenCusLoanTransfer", "1");
        try {
            shell = AppRun.unlock(AppRun.login("C200001", "654321"), "pay200");
        } finally {
            // Runs even when login throws, so later tests always see these four flags as "0".
            owner.put("IsOpenShopModuleOld", "0").put("IsOpenCusModuleOld", "0")
                    .put("IsOpenCusTransferOld", "0").put("IsOpenCusLoanTransfer", "0");
        }
    }

    /** Fills a transfer form and sends it. */
    private static void send(View form, int receiverId, String receiver, int nameId, String name, String money,
            String password) {
        // Amount, receiver, name and password are typed in that order, then the button is clicked.
        // Each type replaces the earlier text, so several sends on one page reuse the same form.
        AppRun.type(form, R.id.wallet_transfer_add_InMoney, money);
        AppRun.type(form, receiverId, receiver);
        AppRun.type(form, nameId, name);
        AppRun.type(form, R.id.wallet_transfer_add_pwd2, password);
        form.findViewById(R.id.wallet_transfer_add_btnEdit).performClick();
    }

    /** Opens the records tab and waits for its first row. */
    private static void recordsShow(View page, final int rowTextId) throws Exception {
        // Tab 1 must make view02, the records view, visible.
        AppRun.touchTab(page, 1);
        View records = page.findViewById(R.id.view02);
        assertEquals(View.VISIBLE, records.getVisibility());
        final ListView list = (ListView) records.findViewById(R.id.performance_bonus_group_search_ListView);
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                // Keeps waiting until the adapter has more than one item and its first row
                // contains rowTextId, so an empty or single-row list does not pass.
                return list.getAdapter() != null && list.getAdapter().getCount() > 1
                        && list.getAdapter().getView(0, null, list).findViewById(rowTextId) != null;
            }
        });
    }

    @Test
    public void theShopWalletsOpenTheirRecordsAndFillTheTable() throws Exception {
        login();
        View wallets = AppRun.open(shell, "店铺钱包", "店铺钱包");
        ListView list = (ListView) wallets.findViewById(R.id.wallet_listview);
        AppRun.until(AppRun.rowsAtLeast(list, 1));
        // Clicking the first wallet must open its records activity with at least one row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppRun.until(AppRun.opened(shell, WalletTransRecordsActivity.class));
        AppRun.until(AppRun.rowsAtLeast((ListView) AppRun.page(shell).findViewById(R.id.wallet_records_list), 1));

        final TableLayout table = (TableLayout) AppRun.open(shell, "店铺钱包", "钱包总表").findViewById(R.id.store_balance_layout_tablelayout);
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                // The balance table counts as filled once it has six or more rows.
                return table.getChildCount() >= 6;
            }
        });
    }

    @Test
    public void shopMoneyGoesToAnotherShop() throws Exception {
        login();
        View page = AppRun.open(shell, "店铺钱包", "店铺转账");
        AppRun.until(AppRun.filled(page, R.id.wallet_transfer_add_txtBalance));
        // The sending shop's number is prefilled once the balance has loaded.
        assertEquals("S000005", SaleFormTest.text(page, R.id.wallet_transfer_add_txtShopNO));
        page.findViewById(R.id.wallet_transfer_add_btnEdit).performClick();
        AppRun.toast("转账金额不能为空");
        // A wrong password is refused. The receiver's balance is read only after that, so only the
        // accepted 100 changes it.
        send(page, R.id.wallet_transfer_add_InShopNO, "S000006", R.id.wallet_transfer_add_InShopNOFullName, "陈志强",
                "100", "wrong");
        AppRun.toast("支付密码错误");
        double theirs = AppRun.wallet("6", 21);
        send(page, R.id.wallet_transfer_add_InShopNO, "S000006", R.id.wallet_transfer_add_InShopNOFullName, "陈志强",
                "100", "pay200");
        AppRun.toast("转账成功");
        assertEquals(theirs + 100, AppRun.wallet("6", 21), 0.001);
        recordsShow(page, R.id.shop_list_transferapply_item_inShopNO);
    }

    @Test
    public void aShopCouponGoesToAMember() throws Exception {
        login();
        View page = AppRun.open(shell, "店铺钱包", "优惠券转账");
        AppRun.until(AppRun.filled(page, R.id.wallet_transfer_add_txtBalance));
        // The coupon spinner must offer at least one coupon before any send.
        assertTrue(((Spinner) page.findViewById(R.id.wallet_transfer_add_Coupon)).getCount() > 0);
        // 999999 exceeds the coupon balance and is refused before 200 goes through.
        send(page, R.id.wallet_transfer_add_InCustomerNO, "C100001", R.id.wallet_transfer_add_InCustomerFullName,
                "张丽华", "999999", "pay200");
        AppRun.toast("优惠券余额不足");
        send(page, R.id.wallet_transfer_add_InCustomerNO, "C100001", R.id.wallet_transfer_add_InCustomerFullName,
                "张丽华", "200", "pay200");
        AppRun.toast("转账成功");
        recordsShow(page, R.id.shop_list_transferapply_item_Money);
    }

    @Test
    public void dataFeeAndGoodsPaymentGoToAMember() throws Exception {
        login();
        // cells and types are parallel arrays: the wallet type checked for each cell sits at the
        // same index, so i = 1 pairs the second cell with type 22.
        String[] cells = {"资料费转账", "货款转账", "老货款转账"};
        int[] types = {25, 22, 27};
        for (int i = 0; i < cells.length; i++) {
            View page = AppRun.open(shell, "店铺钱包", cells[i]);
            AppRun.until(AppRun.filled(page, R.id.wallet_transfer_add_txtBalance));
            page.findViewById(R.id.wallet_transfer_add_btnEdit).performClick();
            AppRun.toast("转账金额不能为空");
            double ours = AppRun.wallet("5", types[i]);
            send(page, R.id.wallet_transfer_add_InCustomerNO, "C100001",
                    R.id.wallet_transfer_add_InCustomerFullName, "张丽华", "50", "pay200");
            AppRun.toast("转账成功");
            // The cell name is the failure message, so a failing round names its form; each round
            // must take exactly 50 from that wallet.
            assertEquals(cells[i], ours - 50, AppRun.wallet("5", types[i]), 0.001);
            recordsShow(page, R.id.shop_list_transferapply_item_Money);
        }
    }

    @Test
    public void withTheFlagOffTheOnlyTabShowsTheRecords() throws Exception {
        // Both flags are set to 0 in the server parameters before login. Each of the two forms
        // must then open straight on view02 and still show it after tab 0 is touched.
        AppRun.server().data().getJSONObject("parameters").put("CN_ManualTransferDatumfee_Flag", 0)
                .put("CN_ManualTransferOldLoan_Flag", 0);
        login();
        for (String cell : new String[] {"资料费转账", "老货款转账"}) {
            View page = AppRun.open(shell, "店铺钱包", cell);
            AppRun.until(() -> page.findViewById(R.id.view02).isShown());
            AppRun.touchTab(page, 0);
            assertTrue(cell, page.findViewById(R.id.view02).isShown());
        }
    }

    @Test
    public void aRemittanceIsRegisteredAndListed() throws Exception {
        login();
        View page = AppRun.open(shell, "汇款银行", "汇款登记");
        AppRun.until(AppRun.filled(page, R.id.wallet_remitreg_add_txtShopNO));
        AppRun.type(page, R.id.wallet_remitreg_add_txtInAccountName, "广东嘉酿酒业有限公司");
        // "12.0.0" cannot be parsed as an amount and brings the amount error before a valid amount
        // and date are entered.
        AppRun.type(page, R.id.wallet_remitreg_add_txtRemitMoney, "12.0.0");
        AppRun.type(page, R.id.wallet_remitreg_add_txtInAccountNO, "3602000109200123456");
        page.findViewById(R.id.wallet_remitreg_add_btnEdit).performClick();
        AppRun.toast("金额输入错误");
        AppRun.type(page, R.id.wallet_remitreg_add_txtRemitMoney, "1200");
        // The picked month is zero-based, so month 10 is shown as 11 in the field text.
        AppRun.pickDate(page.findViewById(R.id.wallet_remitreg_add_txtRemitTime), 2025, 10, 1);
        assertEquals("2025-11-1", SaleFormTest.text(page, R.id.wallet_remitreg_add_txtRemitTime));
        page.findViewById(R.id.wallet_remitreg_add_btnEdit).performClick();
        AppRun.toast("添加成功");

        ListView list = (ListView) AppRun.open(shell, "汇款银行", "汇款查询").findViewById(R.id.wallet_remitreg_search_ListView);
        AppRun.until(AppRun.rowsAtLeast(list, 3));
        String shown = "";
        // Joins the text of every TextView in the first row with spaces. The check passes if any
        // of them contains 1200, and the joined text is also the failure message.
        for (android.widget.TextView text : AppRun.texts(AppRun.row(list, 0))) {
            shown += text.getText() + " ";
        }
        assertTrue(shown, shown.contains("1200"));
    }

    @Test
    public void theBankAccountIsSavedAndShownAgain() throws Exception {
        login();
        View page = AppRun.open(shell, "汇款银行", "银行账户");
        AppRun.until(AppRun.filled(page, R.id.bankinfo_txtAccountNo));
        ((Spinner) page.findViewById(R.id.bankinfo_spBankList)).setSelection(2);
        // An eight-digit account is below the accepted 16 to 19 digits and is refused; the branch
        // and a 19-digit account are then saved.
        AppRun.type(page, R.id.bankinfo_txtAccountNo, "62258807");
        page.findViewById(R.id.bankinfo_btnEdit).performClick();
        AppRun.toast("请您输入16位到19位之间的银行账号，只能是数字");
        AppRun.type(page, R.id.bankinfo_txtBranch, "农业银行深圳车公庙支行");
        AppRun.type(page, R.id.bankinfo_txtAccountNo, "6228480755000111222");
        page.findViewById(R.id.bankinfo_btnEdit).performClick();
        AppRun.toast("保存成功");

        // Reopening the page loads the saved values again from the server.
        page = AppRun.open(shell, "汇款银行", "银行账户");
        AppRun.until(AppRun.filled(page, R.id.bankinfo_txtAccountNo));
        assertEquals("6228480755000111222", SaleFormTest.text(page, R.id.bankinfo_txtAccountNo));
        assertEquals("农业银行深圳车公庙支行", SaleFormTest.text(page, R.id.bankinfo_txtBranch));
        // The half-second pause comes before the spinner position is read, the only check here not
        // guarded by an until.
        AppRun.idleFor(500);
        assertEquals(2, ((Spinner) page.findViewById(R.id.bankinfo_spBankList)).getSelectedItemPosition());
        // The location component's city must not be the value "0" after reloading.
        assertTrue(!"0".equals(((LocationSelectComponent) page.findViewById(R.id.shopping_address_edit_Location))
                .getCityItem().getValue()));
    }
}
