package com.fenvetix.cashier.bluetooth.search;

import com.fenvetix.android.swiper.ReaderModel;
import com.fenvetix.cashier.devicestore.DeviceInfo;
import com.fenvetix.cashier.devicestore.DeviceStore;
import com.fenvetix.cashier.keys.swiper.SwiperManager;

/**
 * Connects the presenter's reader: on the main thread the swiper manager opens the presenter's model (saved as the
 * default model) for the default device, and the view hears the search finished.
 */
class ConnectSwiperTask implements Runnable {
    final BluetoothSearchPresenter presenter;

    ConnectSwiperTask(BluetoothSearchPresenter presenter) {
        this.presenter = presenter;
    }

    public void run() {
        final DeviceInfo device = DeviceStore.getInstance().getDefaultDevice();
        presenter.runOnMainThread(new Runnable() {
            public void run() {
                SwiperManager manager = presenter.deviceManager;
                ReaderModel model = presenter.getSwiperModel();
                manager.saveDefaultSwiper(model);
                manager.openSwiper(model);
                if (device != null) {
                    manager.setDeviceConfig(device);
                }
                presenter.callback.onFinish();
            }
        });
    }
}
