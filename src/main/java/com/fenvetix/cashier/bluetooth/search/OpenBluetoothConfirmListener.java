/*
 * Handles the confirm button of the open-Bluetooth dialog by dismissing that dialog and calling
 * the presenter's openBluetooth, which the presenter follows with the search.
 */
package com.fenvetix.cashier.bluetooth.search;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.fenvetix.cashier.ui.custom.CustomDialog;

/**
 * The open-Bluetooth dialog's confirm: Bluetooth is switched on, then the search runs.
 */
class OpenBluetoothConfirmListener implements OnClickListener {
    final BluetoothSearchPresenter presenter;
    private final CustomDialog dialog;

    OpenBluetoothConfirmListener(BluetoothSearchPresenter presenter, CustomDialog dialog) {
        this.presenter = presenter;
        this.dialog = dialog;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        // The button index is ignored; each click makes one dismissal and one openBluetooth call,
        // in that order.
        dialog.dismiss();
        presenter.openBluetooth();
    }
}
