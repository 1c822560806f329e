package com.fenvetix.cashier.ui;

import android.content.DialogInterface;
import com.fenvetix.cashier.ui.custom.CustomDialog;

class FenvetixBaseActivity$8 implements Runnable {
    final FenvetixBaseActivity activity;
    private final String message;

    FenvetixBaseActivity$8(FenvetixBaseActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // Each run replaces the activity's customDialog reference with a new dialog.
        this.activity.customDialog = new CustomDialog(this.activity);
        this.activity.customDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The callback fires only on the button press and carries the same text the dialog
                // showed.
                FenvetixBaseActivity$8.this.activity.sendCallback(0, FenvetixBaseActivity$8.this.message);
            }
        });
        this.activity.customDialog.setMessage(this.message);
        this.activity.customDialog.show();
    }
}
