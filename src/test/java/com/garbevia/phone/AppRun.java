package com.garbevia.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * What the tests share: one stand-in server for the whole run, its addresses handed to the app's
 * native settings, and ways to let the main looper and the app's background tasks run.
 */
final class AppRun {

    private static StandInServer server;

    private AppRun() {
    }

    /** Starts the stand-in server once and points the app's addresses at it. */
    static StandInServer server() {
        if (server == null) {
            server = StandInServer.start();
        }
        System.setProperty("zkbr.serviceAddr", server.serviceUrl());
        System.setProperty("zkbr.fileAddr", server.fileUrl());
        return server;
    }

    /** Runs the main looper, with background threads answering, until the condition holds. */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Lets the main looper's clock run on. */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the next activity that the given one starts. */
    static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        until(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Waits for a toast with this text. */
    static void toast(final String text) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Waits for the latest dialog to show with this view visible, and returns it. */
    static Dialog dialog(final int viewId) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                View v = d == null || !d.isShowing() ? null : d.findViewById(viewId);
                return v != null && v.getVisibility() == View.VISIBLE;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Opens the main shell as the login's intent starts it. */
    static FrameActivityGroup openShell(Intent intent) {
        return org.robolectric.Robolectric.buildActivity(FrameActivityGroup.class, intent).setup().get();
    }

    /** Stops the shell's timers and its bottom bar, as exitApp does, so no test leaves them running. */
    static void leave(FrameActivityGroup shell) {
        shell.stopAdTimer();
        shell.rotationTimer.cancel();
        shell.bottomBar.destroy();
    }
}
