/*
 * Handles the confirm button of the poor-network dialog by dismissing the dialog it holds and then
 * calling the presenter's finishActivity.
 */
package com.fenvetix.cashier.bluetooth.search;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.fenvetix.cashier.ui.custom.CustomDialog;

/**
 * The poor-network dialog's confirm: the search ends with the page.
 */
class NetworkPoorConfirmListener implements OnClickListener {
    final BluetoothSearchPresenter presenter;
    private final CustomDialog dialog;

    NetworkPoorConfirmListener(BluetoothSearchPresenter presenter, CustomDialog dialog) {
        this.presenter = presenter;
        this.dialog = dialog;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        // Dismissal precedes finishActivity, so the dialog is closed even if that call throws; the
        // button index is unused.
        dialog.dismiss();
        presenter.finishActivity();
    }
}
