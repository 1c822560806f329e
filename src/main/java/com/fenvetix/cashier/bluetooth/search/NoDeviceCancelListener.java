/*
 * Handles the cancel button of the no-device dialog by dismissing the dialog it was built with and
 * then calling the presenter's finishActivity.
 */
package com.fenvetix.cashier.bluetooth.search;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.fenvetix.cashier.ui.custom.CustomDialog;

/**
 * The no-device dialog's cancel: the search ends with the page.
 */
class NoDeviceCancelListener implements OnClickListener {
    final BluetoothSearchPresenter presenter;
    private final CustomDialog dialog;

    NoDeviceCancelListener(BluetoothSearchPresenter presenter, CustomDialog dialog) {
        this.presenter = presenter;
        this.dialog = dialog;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        // Closing the dialog first means it is gone even if finishActivity throws.
        dialog.dismiss();
        presenter.finishActivity();
    }
}
