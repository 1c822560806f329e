/*
 * Lets the Back key on the update dialog cancel that dialog and close its UpdateActivity;
 * UpdateActivity attaches it only when the update is optional.
 */
package com.fenvetix.cashier.ui.phone.common;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 取消处理
 */
class BackKeyListener implements DialogInterface.OnKeyListener {
    final UpdateActivity activity;

    BackKeyListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            dialogInterface.cancel();
            activity.finish();
        }
        // Returns false even after handling Back, so the key event is not reported as consumed.
        return false;
    }
}
