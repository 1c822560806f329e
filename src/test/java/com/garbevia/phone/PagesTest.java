/*
 * Robolectric tests that log in as member C100001 through AppRun, open one page from the home grid
 * of the returned FrameActivityGroup, and check what that page shows or does. The open helper
 * stores the shell in a field so the @After method can leave it even when an assertion fails.
 * Tests that start a second shell overwrite that field, so the most recent shell is the one left.
 * Server-driven content is awaited with AppRun.until polling a Callable, and expected URLs are
 * built from AppRun.server().
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevia.phone.application.ZkbrApplication;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;

/** The core pages, each opened from the home grid after a real login. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * Holds the shell of the current test. It is set by open and replaced when a test opens a new
     * shell; a test that never reached login leaves it null.
     */
    private FrameActivityGroup shell;

    @After
    public void leave() {
        // JUnit makes a new instance for each test, so a failed login leaves the field null and
        // there is nothing to leave.
        if (shell != null) {
            AppRun.leave(shell);
        }
    }

    /**
     * Logs in with a fixed member and password, opens the named cell (some tests pass a null
     * group), and returns the activity that is now the shell's page.
     */
    private android.app.Activity open(String group, String cell) throws Exception {
        shell = AppRun.login("C100001", "123456");
        AppRun.open(shell, group, cell);
        return AppRun.page(shell);
    }

    /**
     * The cast assumes the id names a TextView; any other view type throws ClassCastException.
     */
    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theFileListPagesAndATappedFileIsDownloaded() throws Exception {
        // Ten items plus the row after them means the first page is in. Index 10 is that extra
        // row, and clicking it loads more. After the click there are 11 items plus that row, and
        // its footer message reports that loading is complete.
        final FileDownloadActivity page = (FileDownloadActivity) open("会员服务", "文件下载");
        ListView list = (ListView) page.findViewById(R.id.file_download_listview);
        AppRun.rows(list, 10 + 1);
        assertFalse(page.reachedEnd);
        list.getAdapter().getView(10, null, list).performClick();
        AppRun.rows(list, 11 + 1);
        assertEquals("数据加载完毕！", text(page, R.id.loading_footer2_msg));

        // The download needs mounted external storage with free space, so the storage state is set
        // first and StatFs is registered with 1000 for each block count.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // Row 0 is built fresh through the adapter. The tap goes to the parent of the file-name
        // view, and the name read here is the file expected on disk.
        View row = list.getAdapter().getView(0, null, list);
        String name = ((TextView) row.findViewById(R.id.file_item_filename)).getText().toString();
        ((View) row.findViewById(R.id.file_item_filename).getParent()).performClick();
        ((AlertDialog) AppRun.dialog(android.R.id.button1)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Success is checked twice: by the toast text, and by a non-empty file with the row's name
        // under download on external storage.
        AppRun.toast("下载成功!");
        assertTrue(new File(Environment.getExternalStorageDirectory() + "/download", name).length() > 0);
    }

    @Test
    public void theChatPageLoadsTheServersAddressForTheMember() throws Exception {
        // The URL loads asynchronously, so the test polls until the WebView has loaded any URL. It
        // then compares the whole URL: base URL, the chat path, sysNum=1 and the logged-in member
        // as clientId.
        final AanranRobotActivity page = (AanranRobotActivity) open("会员服务", "在线客服");
        final WebView web = (WebView) page.findViewById(R.id.webView1);
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        assertEquals(AppRun.server().baseUrl() + "chat/h5chat.html?sysNum=1&clientId=C100001",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theUpgradeNoticeAndThePromotionShowTheMembersNotice() throws Exception {
        // This cell is opened with no group. The test waits for the member's name to appear, then
        // matches level and remaining PV with (?s) so that dot also crosses line breaks.
        final android.app.Activity notice = open(null, "晋级通知");
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return text(notice, R.id.performance_notice_textview).contains("张丽华");
            }
        });
        assertTrue(text(notice, R.id.performance_notice_textview).matches("(?s).*级别为 钻石会员.*再累计PV 8000.00即可晋升为皇冠会员.*"));
        // The promotion page is opened by class name on the shell, not through the grid. The main
        // thread is idled before the current page is read, so the lookup sees the new page.
        shell.openPage(PromotionActivity.class.getName(), "促销活动");
        AppRun.idleFor(500);
        final android.app.Activity promotion = AppRun.page(shell);
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return text(promotion, R.id.upgrade_notice_textview).contains("张丽华");
            }
        });
    }

    @Test
    public void aHardShakeLocksTheAppAndTheNextStartShowsTheLock() throws Exception {
        // The accelerometer is added to the shadow sensor manager before the tools page opens. The
        // single event below then reaches the listeners that were registered by then.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        open("会员服务", "手机工具");
        // One reading of 2, 15 and 9.8 acts as the hard shake. After idling, the customer number
        // is empty, the page is finishing, and its result action is exit.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {2f, 15f, 9.8f}).build());
        AppRun.idleFor(0);
        assertEquals("", ZkbrApplication.getCustomerNo());
        assertTrue(AppRun.page(shell).isFinishing());
        assertEquals("exit", shadowOf(AppRun.page(shell)).getResultIntent().getAction());

        // A freshly built Welcome activity plays the next launch. After idling 1200 it has started
        // MaintainActivity and is finishing, which shows that the lock outlasts the session.
        Welcome next = Robolectric.buildActivity(Welcome.class).setup().get();
        AppRun.idleFor(1200);
        assertEquals(MaintainActivity.class.getName(), AppRun.nextStarted(next).getComponent().getClassName());
        assertTrue(next.isFinishing());
    }

    @Test
    public void theNoticePagesOpenFromTheGrid() throws Exception {
        assertTrue(open(null, "我的钱包") instanceof NotOpenModuleActivity);
        assertEquals(View.INVISIBLE, AppRun.page(shell).findViewById(R.id.btn_close).getVisibility());
        assertTrue(AppRun.texts(AppRun.view(shell)).stream().anyMatch(t -> t.isShown() && t.getText().toString().contains("开启模块")));
        // The first shell is left here because open logs in again and overwrites the field.
        AppRun.leave(shell);
        android.app.Activity repeat = open(null, "重复消费");
        assertEquals("此功能需要根据制度进行个性化定制", text(repeat, R.id.performance_notice_textview));
    }

    @Test
    public void thePayPasswordUnlocksTheModuleOnlyWhenTheServerAgrees() throws Exception {
        // Three tries in order: the member's own number asks for the pay password to be changed, a
        // wrong password is refused and the module stays closed, and pay100 succeeds.
        android.app.Activity unlock = open(null, "开启模块");
        View root = unlock.getWindow().getDecorView();
        AppRun.type(root, R.id.password2edit_txtOldPassword, "c100001");
        unlock.findViewById(R.id.password2edit_btnEdit).performClick();
        AppRun.toast("请先修改支付密码");

        AppRun.type(root, R.id.password2edit_txtOldPassword, "wrong");
        unlock.findViewById(R.id.password2edit_btnEdit).performClick();
        AppRun.toast("支付密码错误");
        assertFalse(ZkbrApplication.isOpenModule());

        AppRun.type(root, R.id.password2edit_txtOldPassword, "pay100");
        unlock.findViewById(R.id.password2edit_btnEdit).performClick();
        // Success starts a new intent. The old shell is left, a shell is rebuilt from that intent,
        // and its grid drops the unlock cell and gains the upgrade notice.
        Intent restart = AppRun.nextStarted(shell);
        assertTrue(ZkbrApplication.isOpenModule());
        AppRun.leave(shell);
        shell = AppRun.openShell(restart);
        assertFalse(AppRun.cells(shell).contains("开启模块"));
        assertTrue(AppRun.cells(shell).contains("晋级通知"));
    }
}
