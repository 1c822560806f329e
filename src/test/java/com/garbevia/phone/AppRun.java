package com.garbevia.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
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

    /** Fills in the login page and submits it. */
    static LoginActivity submitLogin(String user, String password) {
        LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        type(root, R.id.edit_username, user);
        type(root, R.id.edit_password, password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /** Logs in for real and opens the shell that the login starts. */
    static FrameActivityGroup login(String user, String password) throws Exception {
        server();
        FrameActivityGroup shell = openShell(nextStarted(submitLogin(user, password)));
        idleFor(0);
        return shell;
    }

    /** Taps the cell of this name in the home grid (or in the opened group) as a finger does. */
    static void tap(FrameActivityGroup shell, String name) {
        GridView grid = (GridView) shell.findViewById(R.id.toolkit_subgrid);
        if (grid.getVisibility() != View.VISIBLE) {
            grid = (GridView) shell.findViewById(R.id.toolkit_grid);
        }
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((java.util.Map) grid.getAdapter().getItem(i)).get("name"))) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                idleFor(500);
                return;
            }
        }
        throw new AssertionError("no cell " + name);
    }

    /** The page the shell shows now. */
    static Activity page(FrameActivityGroup shell) {
        return shell.getLocalActivityManager().getActivity(shell.currentActivity);
    }

    /** The title bar text of the frame the shell shows now. */
    static String title(FrameActivityGroup shell) {
        return ((TextView) shell.incomingContainer.findViewWithTag("title_text")).getText().toString();
    }

    /** Every TextView below this view. */
    static java.util.List<TextView> texts(View view) {
        java.util.List<TextView> found = new java.util.ArrayList<TextView>();
        if (view instanceof TextView) {
            found.add((TextView) view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** The names of the home grid's cells, joined by commas. */
    static String cells(FrameActivityGroup shell) {
        GridView grid = (GridView) shell.findViewById(R.id.toolkit_grid);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.append(((java.util.Map) grid.getAdapter().getItem(i)).get("name")).append(',');
        }
        return names.toString();
    }
}
