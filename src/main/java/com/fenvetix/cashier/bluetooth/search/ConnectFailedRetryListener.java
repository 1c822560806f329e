/*
 * Reacts to the retry button of a connect-failed dialog by dismissing that dialog and starting
 * another connection through the presenter's connectSwiper.
 */
package com.fenvetix.cashier.bluetooth.search;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.fenvetix.cashier.ui.custom.CustomDialog;

/**
 * The connect-failed dialog's "重新连接": the reader is connected again.
 */
class ConnectFailedRetryListener implements OnClickListener {
    final BluetoothSearchPresenter presenter;
    private final CustomDialog dialog;

    ConnectFailedRetryListener(BluetoothSearchPresenter presenter, CustomDialog dialog) {
        this.presenter = presenter;
        this.dialog = dialog;
    }

    /**
     * Each click runs one dismissal and one connectSwiper call, in that order, with the button
     * index ignored.
     */
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
        presenter.connectSwiper();
    }
}
