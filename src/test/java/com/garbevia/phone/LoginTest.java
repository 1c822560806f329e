/*
 * Drives the login screen through AppRun and checks what a login leaves behind: the intent it
 * starts, whether the login screen finishes, and the customer number, password value and shop flag
 * kept in ZkbrApplication. setUp calls AppRun.server() before every test, so each case logs in
 * against the server object it returns.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.garbevia.phone.application.ZkbrApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 4: login against the stand-in's members; success opens the main shell. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        // Runs before each test because every case below sends a login, and member C100001 with
        // the typed password must be accepted.
        AppRun.server();
    }

    @Test
    public void aMemberLogsInAndTheShellOpens() throws Exception {
        LoginActivity login = AppRun.submitLogin("C100001", "123456");
        Intent next = AppRun.nextStarted(login);
        // Only the started intent's component is compared at this point; the shell activity itself
        // is built later from this intent by AppRun.openShell.
        assertEquals(FrameActivityGroup.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("C100001", ZkbrApplication.getCustomerNo());
        // The stored password is not the typed text but this fixed 32-character hex value, so any
        // change in how the password is stored fails here.
        assertEquals("E1DB6F0379E148A24BE84916D1457BD0", ZkbrApplication.getPassword());
        assertFalse(ZkbrApplication.isShop());

        // The shell opened from the captured intent must show the toolkit pager, and it is left in
        // this test because the class has no @After.
        FrameActivityGroup shell = AppRun.openShell(next);
        assertEquals(View.VISIBLE, shell.findViewById(R.id.toolkitpager).getVisibility());
        AppRun.leave(shell);
    }

    @Test
    public void aWrongPasswordShowsTheRefusalAndStays() throws Exception {
        LoginActivity login = AppRun.submitLogin("C100001", "wrong");
        // AppRun.toast waits for the refusal text; the login screen must then stay open with its
        // button still visible.
        AppRun.toast("用户名或密码错误");
        assertFalse(login.isFinishing());
        assertEquals(View.VISIBLE, login.loginButton.getVisibility());
        // A refused login leaves the stored password empty, so the typed wrong value is not kept.
        assertEquals("", ZkbrApplication.getPassword());
    }

    @Test
    public void emptyFieldsAreAskedFor() {
        // The prompt is read straight from ShadowToast with no wait, so a missing user name or
        // password must raise its toast during the click itself.
        LoginActivity login = AppRun.submitLogin("", "123456");
        assertEquals("请输入用户名。", ShadowToast.getTextOfLatestToast());
        login = AppRun.submitLogin("C100001", "");
        assertEquals("请输入密码。", ShadowToast.getTextOfLatestToast());
    }
}
