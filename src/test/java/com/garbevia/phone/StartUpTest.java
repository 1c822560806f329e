/*
 * Checks Welcome's start-up code dialog when the server's licence calls refuse. A refused code
 * closes the activity and leaves the licence key empty, while an empty code keeps both the dialog
 * and the activity open. setUp starts the server before each test, because Welcome calls it as
 * soon as it is set up.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the start-up checks of Welcome against the stand-in's licence calls, which refuse. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Before
    public void setUp() {
        AppRun.server();
    }

    private Dialog codeDialog() throws Exception {
        // Gives Welcome 1200 ms to show its dialog, then finds the dialog by its message view.
        AppRun.idleFor(1200);
        return AppRun.dialog(R.id.TBDialog_content_message);
    }

    @Test
    public void aCodeIsRefusedAndTheAppCloses() throws Exception {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        Dialog dialog = codeDialog();
        // The code is typed into the dialog's message view, the same view used to find the dialog.
        AppRun.type(dialog.getWindow().getDecorView(), R.id.TBDialog_content_message, "ABC-123");
        dialog.findViewById(R.id.TBDialog_buttons_OK).performClick();
        AppRun.toast("激活码无效");
        assertTrue(welcome.isFinishing());
        assertEquals("", com.garbevia.phone.application.ZkbrApplication.getLicenseKey());
    }

    @Test
    public void anEmptyCodeKeepsTheDialog() throws Exception {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        Dialog dialog = codeDialog();
        dialog.findViewById(R.id.TBDialog_buttons_OK).performClick();
        // Read directly from ShadowToast, then the dialog must still show and Welcome must not be
        // finishing.
        assertEquals("请输入激活码。", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(welcome.isFinishing());
    }
}
