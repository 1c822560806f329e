/*
 * Prints the server URL, launches Welcome as the launcher would, and prints the text of its
 * visible views. It then waits 1200 ms and prints the dialog that appears. Nothing is asserted;
 * the output only shows what the screens contain.
 */
package com.garbevia.phone;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the stand-in server, launches Welcome as the launcher does
 * and prints what the screen shows. Not one of the tests (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Calling AppRun.server() also starts the server before Welcome needs it.
        System.out.println("stand-in server: " + AppRun.server().serviceUrl());
        Activity welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        print("Welcome", welcome.getWindow().getDecorView());
        AppRun.idleFor(1200);
        Dialog dialog = AppRun.dialog(R.id.TBDialog_content_message);
        print("dialog", dialog.getWindow().getDecorView());
    }

    static void print(String title, View view) {
        System.out.println("== " + title);
        show(view);
    }

    private static void show(View view) {
        // An invisible view is skipped together with all its children, because the recursion below
        // is never reached.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty TextView falls back to its hint; when both are empty or the hint is null,
            // nothing is printed.
            CharSequence shown = text.length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println(view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            // Depth-first, so each parent's text prints before its children, in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
