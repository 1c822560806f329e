package com.fenvetix.cashier.bluetooth.search;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * The device list's cancel: no reader is chosen and the search ends with the page.
 */
class DeviceListCancelListener implements OnClickListener {
    final BluetoothSearchPresenter presenter;

    DeviceListCancelListener(BluetoothSearchPresenter presenter) {
        this.presenter = presenter;
    }

    public void onClick(DialogInterface dialog, int which) {
        presenter.finishActivity();
    }
}
