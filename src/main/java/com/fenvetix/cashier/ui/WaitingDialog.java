/*
 * Wraps one ProgressDialog per page; show and hide both post their work through runOnUiThread, so
 * background threads may call them.
 */
package com.fenvetix.cashier.ui;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A page's waiting dialog with a message, shown and hidden from any thread.
 */
class WaitingDialog {
    private final Activity page;
    private ProgressDialog dialog;

    WaitingDialog(Activity page) {
        this.page = page;
    }

    void show(final String message) {
        page.runOnUiThread(new Runnable() {
            public void run() {
                // Created on the first show and kept, so later shows only change the message; the
                // user cannot cancel it.
                if (dialog == null) {
                    dialog = new ProgressDialog(page);
                    dialog.setCancelable(false);
                }
                dialog.setMessage(message);
                dialog.show();
            }
        });
    }

    void hide() {
        page.runOnUiThread(new Runnable() {
            public void run() {
                // A hide before any show finds no dialog and does nothing.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }
}
