/*
 * Handles the confirm button of the incompatible-reader dialog by dismissing that dialog and
 * calling the presenter's startSearch once.
 */
package com.fenvetix.cashier.bluetooth.search;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.fenvetix.cashier.ui.custom.CustomDialog;

/**
 * The incompatible-reader dialog's confirm: the search runs again.
 */
class IncompatibleConfirmListener implements OnClickListener {
    final BluetoothSearchPresenter presenter;
    private final CustomDialog dialog;

    IncompatibleConfirmListener(BluetoothSearchPresenter presenter, CustomDialog dialog) {
        this.presenter = presenter;
        this.dialog = dialog;
    }

    /**
     * The button index is ignored; dismissal comes first, so the dialog is closed even if
     * startSearch throws.
     */
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
        presenter.startSearch();
    }
}
