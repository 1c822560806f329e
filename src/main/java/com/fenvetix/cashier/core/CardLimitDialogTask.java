/*
 * Runnable posted to the UI thread that builds a confirm dialog with a fixed button label and
 * card-count message, then shows it.
 */
package com.fenvetix.cashier.core;

import android.app.Activity;

import com.fenvetix.cashier.ui.custom.DialogCreator;

class CardLimitDialogTask implements Runnable {
    private final Activity activity;

    CardLimitDialogTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DialogCreator.createConfirmDialog(activity, "立即申请", "你的转出卡张数超限，点击“立即申请”可增加您的可用银行卡数量").show();
    }
}
