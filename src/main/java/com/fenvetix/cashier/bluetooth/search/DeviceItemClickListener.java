package com.fenvetix.cashier.bluetooth.search;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.fenvetix.cashier.devicestore.DeviceInfo;
import com.fenvetix.cashier.ui.custom.CustomDialog;

/**
 * A reader picked from the device list (position indexes the presenter's found devices): it is saved as the default
 * device, then connected.
 */
class DeviceItemClickListener implements OnItemClickListener {
    final BluetoothSearchPresenter presenter;
    private final CustomDialog dialog;

    DeviceItemClickListener(BluetoothSearchPresenter presenter, CustomDialog dialog) {
        this.presenter = presenter;
        this.dialog = dialog;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        presenter.rememberDevice((DeviceInfo) presenter.foundDevices.get(position));
        presenter.connectSwiper();
    }
}
