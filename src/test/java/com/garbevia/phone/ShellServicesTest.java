/*
 * Checks what the shell runs beside its pages, each time after a real login through AppRun: the
 * banner pager and its timer task, the location fix kept in CoordinateUtil, the one-time copy of
 * bundled documents to external storage, and the ongoing notification. Robolectric shadows feed in
 * the location fix and read back notifications and started activities.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garbevia.phone.application.CoordinateUtil;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.AppConstants;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** What the shell runs beside its pages: ad banner, location fix, documents, notification. */
@RunWith(RobolectricTestRunner.class)
public class ShellServicesTest {

    private FrameActivityGroup shell;

    @After
    public void leave() {
        AppRun.leave(shell);
    }

    /**
     * Finds the banner image of ad number index + 1 by its tag suffix; for example, index 0
     * matches a tag ending in ad1. A ViewPager holds only the current page and its neighbours, so
     * a page not yet built gives null.
     */
    private ImageView adImage(ViewPager pages, int index) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            if (pages.indexOfChild(page) >= 0 && page.findViewById(R.id.ad_image).getTag().toString().endsWith("ad" + (index + 1))) {
                return (ImageView) page.findViewById(R.id.ad_image);
            }
        }
        return null;
    }

    @Test
    public void theBannerShowsTheServersAdsTurnsAndOpensAnEnabledAd() throws Exception {
        shell = AppRun.login("C100001", "123456");
        final ViewPager pages = (ViewPager) shell.findViewById(R.id.adPages);
        // The adapter, the first page and its loaded drawable must all exist before the count and
        // the clicks below.
        AppRun.until(new Callable<Boolean>() {
            public Boolean call() {
                return pages.getAdapter() != null && adImage(pages, 0) != null
                        && adImage(pages, 0).getDrawable() != null;
            }
        });
        assertEquals(3, pages.getAdapter().getCount());

        // Running the timer task once by hand turns the banner from item 0 to item 1 without
        // waiting for a real timer.
        new RefreshTimerTask(shell).run();
        AppRun.idleFor(1000);
        assertEquals(1, pages.getCurrentItem());

        adImage(pages, 0).performClick();
        Intent open = shadowOf(shell).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://www.example.com/ad1", open.getDataString());
        // With item 1 current, item 2 is a built neighbour, so adImage finds it; clicking this
        // third ad must start no activity.
        adImage(pages, 2).performClick();
        assertNull(shadowOf(shell).getNextStartedActivity());
    }

    @Test
    public void oneLocationFixIsTakenAtResume() throws Exception {
        shell = AppRun.login("C100001", "123456");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.13);
        fix.setLongitude(113.26);
        LocationManager locations = (LocationManager) shell.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(fix);
        AppRun.idleFor(0);
        assertEquals(23.13, CoordinateUtil.latitude, 1e-9);
        assertEquals(113.26, CoordinateUtil.longitude, 1e-9);

        // A second fix after the first is ignored and the latitude keeps 23.13, so only one fix is
        // taken.
        fix.setLatitude(30.0);
        shadowOf(locations).simulateLocation(fix);
        AppRun.idleFor(0);
        assertEquals(23.13, CoordinateUtil.latitude, 1e-9);
    }

    @Test
    public void theBundledDocumentsAreCopiedOnce() throws Exception {
        // Storage must read as mounted for the copy to happen, and deleting the file first makes
        // the size check prove that this login copied it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File copy = new File("mnt/sdcard/ARNMDocument/ARNMHealthLecture/spring.txt");
        copy.delete();
        shell = AppRun.login("C100001", "123456");
        assertTrue(copy.length() > 0);
        // The copy sets the copyfile user-info flag, which outlives leaving the shell and keeps
        // the second login from copying again.
        assertEquals("true", ZkbrApplication.getUserInfo("copyfile"));
        AppRun.leave(shell);

        copy.delete();
        shell = AppRun.login("C100001", "123456");
        assertFalse(copy.exists());
    }

    @Test
    public void theShellKeepsItsNotification() throws Exception {
        shell = AppRun.login("C100001", "123456");
        NotificationManager manager = (NotificationManager) shell.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(AppConstants.notificationId);
        assertNotNull(notification);
        assertEquals("会员通正在运行", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // FLAG_NO_CLEAR keeps the user from clearing the notification.
        assertTrue((notification.flags & Notification.FLAG_NO_CLEAR) != 0);
    }
}
