/*
 * Robolectric tests for the salary, bonus, grade, simulator and My Business pages. Each test logs
 * in and passes the shell to AppRun.unlock with the member's pay password, then opens a page from
 * the grid or the bar. It then waits for server data to fill tables, lists, spinners or text.
 * Tables are awaited by child count through children, lists by row count through AppRun, and text
 * is checked by joining every TextView under a view with shown. Some tests edit
 * AppRun.server().data() before the page is opened, so the page loads the altered JSON.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Salary, realtime sales, shop subsidy, bonus, grades, the bonus simulator and My Business. */
@RunWith(RobolectricTestRunner.class)
public class PerformanceTest {

    private FrameActivityGroup shell;

    @After
    public void leave() {
        AppRun.leave(shell);
    }

    /** Waits until the view group holds this many children (rows of a table, say). */
    private static void children(final ViewGroup group, final int count) throws Exception {
        // The check is at-least, not exact: a group that already has more children passes on the
        // first poll.
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return group.getChildCount() >= count;
            }
        });
    }

    /**
     * Joins the text of each TextView AppRun.texts finds under root, with a space after each. For
     * labels A and B the result is "A B ". That trailing space is why exact comparisons such as
     * the join-date row end in a space.
     */
    private static String shown(View root) {
        StringBuilder text = new StringBuilder();
        for (TextView view : AppRun.texts(root)) {
            text.append(view.getText()).append(' ');
        }
        return text.toString();
    }

    @Test
    public void salaryHistoryAndRealtimeSalesShowInTheirTabs() throws Exception {
        shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
        View page = AppRun.open(shell, "业绩奖金", "业绩查询");
        ViewGroup salary = (ViewGroup) page.findViewById(R.id.performance_bonus_personal_tablelayout);
        children(salary, 6);
        // The count is recorded after at least six rows are in, so the edit button is then
        // required to add exactly two more rows and hide itself.
        int rows = salary.getChildCount();
        page.findViewById(R.id.performance_bonus_personal_btnEdit).performClick();
        children(salary, rows + 2);
        assertTrue(!page.findViewById(R.id.performance_bonus_personal_btnEdit).isShown());

        // Tab 1 is paged. Ten items plus a trailing row come first, and tapping index 10 grows the
        // list to 13 items plus that row. Tapping index 13 loads until the footer reports that
        // loading is complete.
        AppRun.touchTab(page, 1);
        ListView history = (ListView) page.findViewById(R.id.performance_bonus_group_search_ListView);
        AppRun.until(AppRun.rowsAtLeast(history, 10 + 1));
        AppRun.row(history, 10).performClick();
        AppRun.rows(history, 13 + 1);
        AppRun.row(history, 13).performClick();
        AppRun.until(() -> "数据加载完毕！".equals(SaleFormTest.text(history, R.id.loading_footer2_msg)));
        // An item click opens the group detail inside the same shell. Its back button must return
        // to PerformanceActivity without finishing the shell, after which the history list is
        // checked again.
        history.performItemClick(AppRun.row(history, 0), 0, 0);
        AppRun.until(AppRun.opened(shell, PerformanceGroupDetailActivity.class));
        Activity detail = AppRun.page(shell);
        children((ViewGroup) detail.findViewById(R.id.performance_bonus_group_detail_tablelayout), 6);
        detail.findViewById(R.id.performance_bonus_group_detail_title_callbackbtn).performClick();
        AppRun.until(AppRun.opened(shell, PerformanceActivity.class));
        assertTrue(!shell.isFinishing());
        AppRun.rows(history, 10 + 1);

        // The decor view is fetched anew from the current page after coming back, rather than
        // reusing the earlier reference, before switching to tab 2.
        page = AppRun.page(shell).getWindow().getDecorView();
        AppRun.touchTab(page, 2);
        children((ViewGroup) page.findViewById(R.id.performance_realtime_tablelayout), 4);
        assertTrue(shown(page.findViewById(R.id.performance_realtime_tablelayout)).contains("市场业绩"));
    }

    @Test
    public void theBonusDetailShowsItsRowsOnceWhenTheAppComesBack() throws Exception {
        shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
        View page = AppRun.open(shell, "业绩奖金", "业绩查询");
        AppRun.touchTab(page, 1);
        ListView history = (ListView) page.findViewById(R.id.performance_bonus_group_search_ListView);
        AppRun.until(AppRun.rowsAtLeast(history, 10 + 1));
        history.performItemClick(AppRun.row(history, 0), 0, 0);
        AppRun.until(AppRun.opened(shell, PerformanceGroupDetailActivity.class));
        final ViewGroup table = (ViewGroup) AppRun.page(shell).findViewById(R.id.performance_bonus_group_detail_tablelayout);
        children(table, 6);
        // The last row view is kept by identity. After pause and resume reload the detail, a
        // different last row with the same total count shows that the rows were replaced rather
        // than appended.
        int rows = table.getChildCount();
        final View last = table.getChildAt(rows - 1);
        // the app leaves the screen and comes back: the detail loads again
        shell.getLocalActivityManager().dispatchPause(false);
        shell.getLocalActivityManager().dispatchResume();
        AppRun.until(() -> table.getChildAt(table.getChildCount() - 1) != last);
        assertEquals(rows, table.getChildCount());
    }

    @Test
    public void theShopSubsidyListsTheRowsOfAPeriod() throws Exception {
        // A second member with its own passwords. Tab 3 is the shop subsidy, whose period spinner
        // is filled from the server.
        shell = AppRun.unlock(AppRun.login("C200001", "654321"), "pay200");
        View page = AppRun.open(shell, "业绩奖金", "业绩查询");
        AppRun.touchTab(page, 3);
        final android.widget.Spinner periods = (android.widget.Spinner) page.findViewById(R.id.dianbu_detial_list_dateList);
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return periods.getCount() > 0;
            }
        });
        // Each period whose label contains "10" is selected in turn, so the last match is the one
        // selected when the query button is tapped.
        for (int i = 0; i < periods.getCount(); i++) {
            if (periods.getItemAtPosition(i).toString().contains("10")) {
                periods.setSelection(i);
            }
        }
        page.findViewById(R.id.dianbu_detial_btn).performClick();
        ListView rows = (ListView) page.findViewById(R.id.dianbu_detail_listview);
        AppRun.until(AppRun.rowsAtLeast(rows, 2));
    }

    @Test
    public void theShopSubsidyWithNoOpenPeriodShowsNoData() throws Exception {
        shell = AppRun.unlock(AppRun.login("C200001", "654321"), "pay200");
        // Every bonus period's Open is set to 0 after login but before the page opens. The query
        // then finds no open period and shows the no-data toast.
        org.json.JSONArray periods = AppRun.server().data().getJSONArray("bonusPeriods");
        for (int i = 0; i < periods.length(); i++) {
            periods.getJSONObject(i).put("Open", 0);
        }
        View page = AppRun.open(shell, "业绩奖金", "业绩查询");
        AppRun.touchTab(page, 3);
        page.findViewById(R.id.dianbu_detial_btn).performClick();
        AppRun.toast("没有数据！");
    }

    @Test
    public void theBarOpensTheCurrentSalaryOnceTheModuleIsOpen() throws Exception {
        shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
        // The bar item is tapped after unlock. The test waits for LatestSalaryActivity to become
        // the shell's page and for its table to reach six rows.
        AppRun.bar(shell, "当期薪资");
        AppRun.until(AppRun.opened(shell, LatestSalaryActivity.class));
        children((ViewGroup) AppRun.page(shell).findViewById(R.id.performance_bonus_personal_tablelayout), 6);
    }

    @Test
    public void theLatestBonusAndTheBonusHistoryWithItsDetailShow() throws Exception {
        shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
        ListView latest = (ListView) AppRun.open(shell, "业绩奖金", "最新奖金").findViewById(R.id.list_bonus_new);
        AppRun.until(AppRun.rowsAtLeast(latest, 7));

        // Paged like the salary history: 5 items plus a trailing row, then a tap on index 5 grows
        // the list to 8 items plus that row.
        ListView history = (ListView) AppRun.open(shell, "业绩奖金", "奖金历史").findViewById(R.id.list_bonus_history);
        AppRun.rows(history, 5 + 1);
        AppRun.row(history, 5).performClick();
        AppRun.rows(history, 8 + 1);
        history.performItemClick(AppRun.row(history, 0), 0, 0);
        // The item click starts an intent instead of a shell page. That intent is taken from the
        // current page and used to build BonusHistoryItemActivity directly, whose list must reach
        // seven rows.
        Intent item = AppRun.nextStarted(AppRun.page(shell));
        Activity detail = Robolectric.buildActivity(BonusHistoryItemActivity.class, item).setup().get();
        AppRun.until(AppRun.rowsAtLeast((ListView) detail.findViewById(R.id.list_bonus_history), 7));
    }

    @Test
    public void theGradePagesShowTheMembersGrade() throws Exception {
        shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
        ListView achieve = (ListView) AppRun.open(shell, "业绩奖金", "级别达成").findViewById(R.id.list_bonus_new);
        AppRun.until(AppRun.rowsAtLeast(achieve, 5));
        // Row 1 of the achievement list carries the grade name, and row 0 of the grade list
        // carries the status label.
        assertTrue(shown(AppRun.row(achieve, 1)).contains("钻石会员"));
        ListView grade = (ListView) AppRun.open(shell, "业绩奖金", "级别业绩").findViewById(R.id.list_bonus_new);
        AppRun.until(AppRun.rowsAtLeast(grade, 6));
        assertTrue(shown(AppRun.row(grade, 0)).contains("正常"));
    }

    @Test
    public void bothGradePagesShowAJoinDateWithoutATime() throws Exception {
        // The first member's JoinDate is set to a bare date before login. The grade list must
        // contain it, and achievement row 2 must read exactly the label, a space, the date and a
        // trailing space.
        AppRun.server().data().getJSONArray("members").getJSONObject(0).put("JoinDate", "2019-03-12");
        shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
        ListView grade = (ListView) AppRun.open(shell, "业绩奖金", "级别业绩").findViewById(R.id.list_bonus_new);
        AppRun.until(AppRun.rowsAtLeast(grade, 6));
        assertTrue(shown(grade).contains("2019-03-12"));
        ListView achieve = (ListView) AppRun.open(shell, "业绩奖金", "级别达成").findViewById(R.id.list_bonus_new);
        AppRun.until(AppRun.rowsAtLeast(achieve, 5));
        assertEquals("加入日期 2019-03-12 ", shown(AppRun.row(achieve, 2)));
    }

    @Test
    public void theSimulatorRefusesEmptyFiguresAndShowsTheServersResult() throws Exception {
        shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
        View page = AppRun.open(shell, "业绩奖金", "奖金模拟");
        // Tapping calculate with every field empty gives the amount-error toast. The fields are
        // then filled, several ending in a bare decimal point. The result must contain 200, and
        // the result text itself serves as the assertion message.
        page.findViewById(R.id.bonusanalog_Calculate).performClick();
        AppRun.toast("金额输入错误");
        AppRun.type(page, R.id.bonusanalog_leftsaleEdit, "3000.");
        AppRun.type(page, R.id.bonusanalog_rightsaleEdit, "2000.");
        AppRun.type(page, R.id.bonusanalog_mode1Edit, "1");
        AppRun.type(page, R.id.bonusanalog_mode2Edit, "1");
        AppRun.type(page, R.id.bonusanalog_proportionEdit, "10.");
        AppRun.type(page, R.id.bonusanalog_amountEdit, "0.");
        AppRun.type(page, R.id.bonusanalog_saleEdit, "0.");
        page.findViewById(R.id.bonusanalog_Calculate).performClick();
        AppRun.until(AppRun.filled(page, R.id.bonusanalog_ResultTxt));
        assertTrue(SaleFormTest.text(page, R.id.bonusanalog_ResultTxt), SaleFormTest.text(page, R.id.bonusanalog_ResultTxt).contains("200"));
    }

    @Test
    public void myBusinessShowsSalaryBalancesAndTheUpgradeNotice() throws Exception {
        shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
        // Tab 0 is the salary table with six rows or more. Tab 1's list is looked up inside
        // balanceLayout, so the lookup finds the list under that layout, and its row 0 must name
        // the wallet. Tab 2 must fill the upgrade notice.
        View page = AppRun.open(shell, "业绩奖金", "我的生意");
        children((ViewGroup) page.findViewById(R.id.performance_bonus_personal_tablelayout), 6);
        AppRun.touchTab(page, 1);
        ListView balances = (ListView) page.findViewById(R.id.balanceLayout).findViewById(R.id.list_bonus_new);
        AppRun.until(AppRun.rowsAtLeast(balances, 7));
        assertTrue(shown(AppRun.row(balances, 0)).contains("会员钱包"));
        AppRun.touchTab(page, 2);
        AppRun.until(AppRun.filled(page, R.id.upgrade_notice_textview));
    }
}
