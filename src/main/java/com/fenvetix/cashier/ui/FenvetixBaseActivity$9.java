package com.fenvetix.cashier.ui;

import android.content.DialogInterface;

class FenvetixBaseActivity$9 implements DialogInterface.OnClickListener {
    final FenvetixBaseActivity activity;

    FenvetixBaseActivity$9(FenvetixBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses the activity's current customDialog field, not the dialog passed in.
        this.activity.customDialog.dismiss();
        this.activity.sendCallback(0, "刷卡器未开通");
    }
}
