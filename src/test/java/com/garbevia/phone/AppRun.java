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
 * What the tests share: a stand-in server per test, its addresses handed to the app's
 * native settings, and ways to let the main looper and the app's background tasks run.
 */
final class AppRun {

    private static StandInServer server;

    private AppRun() {
    }

    /** The test the server was started for: each test gets a server with the seeded state. */
    private static Object serverTest;

    /** Starts the stand-in server for this test and points the app's addresses at it. */
    static StandInServer server() {
        if (server == null || serverTest != org.robolectric.RuntimeEnvironment.getApplication()) {
            if (server != null) {
                server.stop();
            }
            server = StandInServer.start();
            serverTest = org.robolectric.RuntimeEnvironment.getApplication();
        }
        System.setProperty("zkbr.serviceAddr", server.serviceUrl());
        System.setProperty("zkbr.fileAddr", server.fileUrl());
        System.setProperty("zkbr.bookAPI", server.bookUrl());
        System.setProperty("zkbr.expressAPI", server.expressUrl());
        System.setProperty("zkbr.videoConfAddr", server.conferenceUrl());
        System.setProperty("zkbr.videoConfOrgId", "ORG1");
        System.setProperty("booking.cardKey", "stand-in card key");
        com.fenvetix.cashier.config.AppConfig.serverUrl = server.cashierUrl();
        com.fenvetix.cashier.config.AppConfig.baseUrl = server.cashierUrl();
        return server;
    }

    /** Runs the main looper, with background threads answering, until the condition holds. */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached; last toast: " + ShadowToast.getTextOfLatestToast());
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

    /** Waits for a toast with this text, then forgets the toasts shown so far. */
    static void toast(final String text) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
        ShadowToast.reset();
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
    static void leave(final FrameActivityGroup shell) {
        // the home's ads load first: their page turns are scheduled on the timer that is cancelled here
        try {
            until(new Callable<Boolean>() {
                public Boolean call() {
                    return ((android.support.v4.view.ViewPager) shell.findViewById(R.id.adPages)).getAdapter() != null;
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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

    /** Touches tab index of the page's tab bar, as a finger does. */
    static void touchTab(View page, int index) {
        View tab = page.findViewById(R.id.customtab).findViewWithTag("container" + index);
        tab.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        idleFor(100);
    }

    /** Opens a cell of a group (none: of the home grid) from the home page; returns the page's view. */
    static View open(FrameActivityGroup shell, String group, String cell) {
        shell.navigateTo(FrameActivityGroup.class);
        idleFor(500);
        if (group != null) {
            tap(shell, group);
        }
        tap(shell, cell);
        return page(shell).getWindow().getDecorView();
    }

    /** Taps the cell of this name in the home grid (or in the opened group), turning pages as a finger does. */
    static void tap(FrameActivityGroup shell, String name) {
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager)
                shell.findViewById(R.id.toolkitpager).findViewById(R.id.guidePages);
        for (int p = 0; p < pages.getAdapter().getCount(); p++) {
            if (pages.getCurrentItem() != p && !groupOpen(pages)) {
                pages.setCurrentItem(p, false);
                idleFor(100);
            }
            for (int c = 0; c < pages.getChildCount(); c++) {
                View page = pages.getChildAt(c);
                if (page.getLeft() != pages.getScrollX()) {
                    continue;
                }
                GridView grid = (GridView) page.findViewById(R.id.toolkit_subgrid);
                if (grid.getVisibility() != View.VISIBLE) {
                    grid = (GridView) page.findViewById(R.id.toolkit_grid);
                }
                for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                    if (name.equals(((java.util.Map) grid.getAdapter().getItem(i)).get("name"))) {
                        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                        idleFor(500);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no cell " + name);
    }

    private static boolean groupOpen(android.support.v4.view.ViewPager pages) {
        for (int c = 0; c < pages.getChildCount(); c++) {
            if (pages.getChildAt(c).findViewById(R.id.toolkit_subgrid).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /** Taps the item of the bottom bar with this name. */
    static void bar(FrameActivityGroup shell, String name) {
        for (TextView t : texts(shell.bottomBar.getView())) {
            if (t.getText().toString().equals(name)) {
                ((View) t.getParent()).performClick();
            }
        }
    }

    /** Touches the date field and sets this date in the picker it shows. */
    static void pickDate(View field, int year, int month, int day) {
        field.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
    }

    /** Taps the view and waits for the shell to show a page of that class; returns that page's view. */
    static View go(FrameActivityGroup shell, View root, int id, Class<?> next) throws Exception {
        root.findViewById(id).performClick();
        until(opened(shell, next));
        return view(shell);
    }

    /** The view of the page the shell shows now. */
    static View view(FrameActivityGroup shell) {
        return page(shell).getWindow().getDecorView();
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

    /** The names of the home grid's cells, page after page, joined by commas. */
    static String cells(FrameActivityGroup shell) {
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager)
                shell.findViewById(R.id.toolkitpager).findViewById(R.id.guidePages);
        StringBuilder names = new StringBuilder();
        for (int p = 0; p < pages.getAdapter().getCount(); p++) {
            pages.setCurrentItem(p, false);
            idleFor(100);
            for (int c = 0; c < pages.getChildCount(); c++) {
                if (pages.getChildAt(c).getLeft() != pages.getScrollX()) {
                    continue;
                }
                GridView grid = (GridView) pages.getChildAt(c).findViewById(R.id.toolkit_grid);
                for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                    Object name = ((java.util.Map) grid.getAdapter().getItem(i)).get("name");
                    if (name != null && name.toString().length() > 0) {
                        names.append(name).append(',');
                    }
                }
            }
        }
        pages.setCurrentItem(0, false);
        idleFor(100);
        return names.toString();
    }

    /** Unlocks the module with the member's pay password and opens the shell that follows. */
    static FrameActivityGroup unlock(FrameActivityGroup shell, String payPassword) throws Exception {
        tap(shell, "开启模块");
        Activity page = page(shell);
        type(page.getWindow().getDecorView(), R.id.password2edit_txtOldPassword, payPassword);
        page.findViewById(R.id.password2edit_btnEdit).performClick();
        Intent restart = nextStarted(shell);
        leave(shell);
        FrameActivityGroup open = openShell(restart);
        idleFor(0);
        return open;
    }

    /** Waits until the list shows this many rows (footers included). */
    static void rows(final android.widget.ListView list, final int count) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    /** Builds row i of the list as the list shows it, so its buttons can be pressed. */
    static View row(android.widget.ListView list, int i) {
        View row = list.getAdapter().getView(i, null, list);
        row.measure(0, 0);
        return row;
    }

    /** A balance in the stand-in's state. */
    static double wallet(String entityId, int accountType) throws Exception {
        org.json.JSONArray wallets = server().data().getJSONArray("wallets");
        for (int i = 0; i < wallets.length(); i++) {
            org.json.JSONObject w = wallets.getJSONObject(i);
            if (w.getString("EntityID").equals(entityId) && w.getInt("AccountType") == accountType) {
                return w.getDouble("Balance");
            }
        }
        throw new AssertionError("no wallet " + entityId + "/" + accountType);
    }

    /** The newest order of this customer in the stand-in's state, with its total as TotalMoney. */
    static org.json.JSONObject lastOrder(String customerId) throws Exception {
        org.json.JSONArray orders = server().data().getJSONArray("orders");
        org.json.JSONObject last = null;
        for (int i = 0; i < orders.length(); i++) {
            if (orders.getJSONObject(i).getString("CustomerID").equals(customerId)) {
                last = orders.getJSONObject(i);
            }
        }
        double total = 0;
        org.json.JSONArray details = last.getJSONArray("Details");
        for (int i = 0; i < details.length(); i++) {
            total += details.getJSONObject(i).getDouble("Price") * details.getJSONObject(i).getInt("QTY");
        }
        return last.put("TotalMoney", total);
    }

    /** True once the shell shows a page of this class (the shell itself: the home grid). */
    static Callable<Boolean> opened(final FrameActivityGroup shell, final Class<?> page) {
        return new Callable<Boolean>() {
            public Boolean call() {
                idleFor(400);
                return page == FrameActivityGroup.class ? shell.isInitialPage
                        : page.isInstance(page(shell));
            }
        };
    }

    /** True once the TextView with this id shows some text. */
    static Callable<Boolean> filled(final View root, final int id) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) root.findViewById(id)).length() > 0;
            }
        };
    }

    /** True once the list holds at least this many rows. */
    static Callable<Boolean> rowsAtLeast(final android.widget.ListView list, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() >= count;
            }
        };
    }

    /** True once the activity is finishing. */
    static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    /** True once the stand-in's wallet holds this balance. */
    static Callable<Boolean> walletIs(final String entityId, final int accountType, final double balance) {
        return new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Math.abs(wallet(entityId, accountType) - balance) < 0.005;
            }
        };
    }
}
