/*
 * Handles the dialog's negative button: for a required update it exits the SDK, otherwise it
 * dismisses the dialog and finishes UpdateActivity.
 */
package com.fenvetix.cashier.ui.phone.common;

import android.content.DialogInterface;

import com.fenvetix.cashier.ui.core.FenvetixPayment;

/**
 * 退出处理
 */
class NegativeClickListener implements DialogInterface.OnClickListener {
    final UpdateActivity activity;
    private final boolean isRequireUpdate;

    NegativeClickListener(UpdateActivity activity, boolean isRequireUpdate) {
        this.activity = activity;
        this.isRequireUpdate = isRequireUpdate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // UpdateActivity attaches this listener only when isRequireUpdate is false, so the exitSDK
        // branch is not reached from that dialog.
        if (isRequireUpdate) {
            FenvetixPayment.getInstance().exitSDK();
        } else {
            dialog.cancel();
            activity.finish();
        }
    }
}
