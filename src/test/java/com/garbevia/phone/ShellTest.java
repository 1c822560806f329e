/*
 * Exercises the main shell after AppRun.login. It covers opening pages from the home grid and
 * through openPage, back navigation and the page history, the member-dependent grid, the bottom
 * bar, the menu panel, and the exit and idle log-outs. Navigation is checked through AppRun.page
 * and AppRun.title and through the shell's own historyClasses and isInitialPage fields. Tests that
 * end with the shell finishing set shell to null, so leave skips it.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.garbevia.phone.application.ZkbrApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** The main shell after a real login: page host, home grid, bottom bar, menu panel, log-out. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    private FrameActivityGroup shell;

    @After
    public void leave() {
        if (shell != null) {
            AppRun.leave(shell);
        }
    }

    @Test
    public void pagesOpenWithTheirTitleBackReturnsAndHomeClearsTheHistory() throws Exception {
        shell = AppRun.login("C100001", "123456");
        AppRun.tap(shell, "晋级通知");
        assertTrue(AppRun.page(shell) instanceof UpgradeNoticeActivity);
        assertEquals("晋级通知", AppRun.title(shell));

        shell.openPage(PromotionActivity.class.getName(), "促销活动");
        AppRun.idleFor(500);
        assertTrue(AppRun.page(shell) instanceof PromotionActivity);
        // The back button is found by its tag in the incoming container, and pressing it must
        // bring back both the earlier page and its title.
        shell.incomingContainer.findViewWithTag("_buttonBack").performClick();
        AppRun.idleFor(500);
        assertTrue(AppRun.page(shell) instanceof UpgradeNoticeActivity);
        assertEquals("晋级通知", AppRun.title(shell));

        shell.openPage(PromotionActivity.class.getName(), "促销活动");
        AppRun.idleFor(500);
        // Tapping this bar item leaves the promotion page shown, so the home button below is
        // pressed with history behind it.
        AppRun.bar(shell, "当期薪资");
        AppRun.idleFor(500);
        assertTrue(AppRun.page(shell) instanceof PromotionActivity);
        shell.bottomBar.getView().findViewById(R.id.home_btn).performClick();
        AppRun.idleFor(500);
        // Home must both mark the initial page and empty the history list.
        assertTrue(shell.isInitialPage);
        assertTrue(shell.historyClasses.isEmpty());
    }

    @Test
    public void theGridFollowsTheMemberAndAGroupOpensItsChildren() throws Exception {
        // The shop member's grid has a group cell that shows the sub-grid, and one child of that
        // sub-grid opens the phone tools page.
        shell = AppRun.login("C200001", "654321");
        AppRun.tap(shell, "店铺服务");
        assertEquals(View.VISIBLE, shell.findViewById(R.id.toolkit_subgrid).getVisibility());
        AppRun.tap(shell, "手机工具");
        assertTrue(AppRun.page(shell) instanceof PhoneToolActivity);
        AppRun.leave(shell);

        shell = AppRun.login("C100001", "123456");
        // AppRun.cells gives the grid names joined by commas; only the first six are pinned for
        // the ordinary member.
        String names = AppRun.cells(shell);
        assertTrue(names, names.startsWith("开启模块,我的钱包,重复消费,晋级通知,促销活动,会员服务,"));
    }

    @Test
    public void theBottomBarOpensItsItemsAndExitAsksFirst() throws Exception {
        shell = AppRun.login("C100001", "123456");
        AppRun.bar(shell, "文件下载");
        AppRun.idleFor(500);
        assertTrue(AppRun.page(shell) instanceof FileDownloadActivity);
        AppRun.until(AppRun.rowsAtLeast((android.widget.ListView) AppRun.page(shell).findViewById(R.id.file_download_listview), 10 + 1));

        AppRun.bar(shell, "退出");
        Dialog dialog = AppRun.dialog(R.id.TBDialog_buttons_OK);
        assertEquals("确定要退出吗？", ((TextView) dialog.findViewById(R.id.TBDialog_content_message)).getText().toString());
        dialog.findViewById(R.id.TBDialog_buttons_OK).performClick();
        // Confirming exit clears the stored password, finishes the shell and kills the process.
        assertEquals("", ZkbrApplication.getPassword());
        assertTrue(shell.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Set to null so leave does not run on a finished shell.
        shell = null;
    }

    @Test
    public void theMenuKeyShowsThePanelWhoseLastCellExits() throws Exception {
        shell = AppRun.login("C100001", "123456");
        shell.onMenuOpened(0, (Menu) null);
        assertEquals(View.VISIBLE, shell.menuFrame.getVisibility());
        // menu8 is the panel's exit cell, and Cancel on its dialog must leave the shell running.
        shell.findViewById(R.id.menu8).performClick();
        Dialog dialog = AppRun.dialog(R.id.TBDialog_buttons_OK);
        dialog.findViewById(R.id.TBDialog_buttons_Cancel).performClick();
        assertFalse(shell.isFinishing());
    }

    @Test
    public void fifteenQuietMinutesLogOut() throws Exception {
        shell = AppRun.login("C100001", "123456");
        CountdownTask clock = new CountdownTask(shell);
        // The loop runs the task 901 times, for seconds 0 to 900, which is 15 minutes, and there
        // is still no log-out; the 902nd run below logs out.
        for (int second = 0; second <= 900; second++) {
            clock.run();
        }
        AppRun.idleFor(0);
        assertFalse(shell.isFinishing());
        clock.run();
        AppRun.idleFor(0);
        assertEquals("", ZkbrApplication.getPassword());
        assertTrue(shell.isFinishing());
        shell = null;
    }
}
