/*
 * Checks the prompt AppUpdater2 raises over Welcome by changing the "Ver" value of the server's
 * update record before each run. A higher version must prompt, and once accepted with mounted
 * storage must download arnmmobile.apk, start a view intent and finish Welcome. Declining must
 * finish Welcome, and an equal version must go on to the guide or to login.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.AppUpdater2;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Job 2: the update check, begun behind the licence check (the stand-in refuses every licence):
 * the test hands Welcome to AppUpdater2 as Welcome does after a licence is accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private JSONObject update() throws Exception {
        return AppRun.server().data().getJSONObject("update");
    }

    @After
    public void resetVersion() throws Exception {
        // Runs after every test, so a raised version does not reach the next test through the
        // shared server data.
        update().put("Ver", 1);
    }

    private Welcome checkWith(int version) throws Exception {
        // The version is put before the activity and updater are built. The updater object itself
        // is dropped, so its effects are read only through Welcome and AppRun.
        update().put("Ver", version);
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        new AppUpdater2(welcome);
        return welcome;
    }

    @Test
    public void aNewerVersionIsDownloaded() throws Exception {
        Welcome welcome = checkWith(2);
        AlertDialog dialog = (AlertDialog) AppRun.dialog(android.R.id.button1);
        assertEquals("发现有新版本1.0，是否更新", shadowOf(dialog).getMessage().toString());
        assertEquals("更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Storage is marked mounted and given block stats before the tap, so the download finds a
        // mounted external volume with free space.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File apk = new File(Environment.getExternalStorageDirectory().getPath() + "/download", "arnmmobile.apk");
        Intent install = AppRun.nextStarted(welcome);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(apk.length() > 0);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void decliningClosesTheApp() throws Exception {
        Welcome welcome = checkWith(2);
        ((AlertDialog) AppRun.dialog(android.R.id.button1)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.idleFor(0);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void theSameVersionGoesOnToTheGuideThenToLogin() throws Exception {
        Welcome first = checkWith(1);
        assertEquals(GuideActivity.class.getName(), AppRun.nextStarted(first).getComponent().getClassName());
        // The first run, with the flag as the app leaves it, opens the guide; with the flag set to
        // 0 through ZkbrApplication, the same version opens login.
        ZkbrApplication.setShowFeatureFlag(0);
        Welcome later = checkWith(1);
        assertEquals(LoginActivity.class.getName(), AppRun.nextStarted(later).getComponent().getClassName());
    }
}
