/*
 * Drives the search for a Bluetooth card reader and the dialogs around it. startSearch connects
 * straight away when the SwiperManager is already ready. Otherwise, with Bluetooth on, it runs a 5
 * s scan for the stored default device: it connects at once if that address appears, and if not it
 * lists the found readers for the user to pick. With Bluetooth off it asks to open it, and
 * openBluetooth calls startSearch again once the adapter is on. The active and suspended flags
 * keep dialogs from appearing after deactivation or while suspended, and connecting runs on its
 * own thread through ConnectSwiperTask.
 */
package com.fenvetix.cashier.bluetooth.search;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvetix.android.swiper.ReaderModel;
import com.fenvetix.cashier.connection.DeviceEvent;
import com.fenvetix.cashier.bluetooth.search.contract.BasePresenter;
import com.fenvetix.cashier.bluetooth.search.contract.ViewCallback;
import com.fenvetix.cashier.devicestore.DeviceInfo;
import com.fenvetix.cashier.devicestore.DeviceStore;
import com.fenvetix.cashier.bluetooth.scan.BluetoothScanner;
import com.fenvetix.cashier.bluetooth.scan.EnableCallback;
import com.fenvetix.cashier.bluetooth.scan.ScanCallback;
import com.fenvetix.cashier.keys.swiper.SwiperManager;
import com.fenvetix.cashier.ui.custom.CustomDialog;
import com.fenvetix.cashier.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothSearchPresenter extends BasePresenter {

    /**
     * Set lazily by startSearch or connectSwiper; reconnect reads it directly, so one of those
     * must run first.
     */
    SwiperManager deviceManager;

    private BluetoothScanner scanner;
    Context activityContext;
    /**
     * Holds a copy of the last scan's set, in that set's iteration order, and is indexed to build
     * the device list.
     */
    List foundDevices = new ArrayList();
    /**
     * Set in the constructor and cleared by stopSearch and deactivate; while it is false,
     * showDialog, dismissDialogs and showDeviceList do nothing.
     */
    boolean active = false;
    boolean suspended = false;
    boolean dialogPending = false;

    private Dialog waitingDialog;
    private String[] deviceNames;
    private String[] deviceIds;
    private CustomDialog customDialog;

    public BluetoothSearchPresenter(Context context, ViewCallback callback) {
        super(context, callback);
        // The scanner registers its receivers on the application context, while dialogs and list
        // views use the activity context kept below.
        scanner = new BluetoothScanner(context.getApplicationContext());
        this.activityContext = context;
        active = true;
    }

    private boolean isSupported() {
        return false;
    }


    public boolean isSuspended() {
        return suspended;
    }

    private void prepareSearch() {
    }

    /**
     * Runs ConnectSwiperTask on a new thread. peekInstance fills deviceManager only when startSearch
     * has not set it yet.
     */
    final void connectSwiper() {
        if (deviceManager == null) {
            deviceManager = SwiperManager.peekInstance();
        }
        Thread thread = new Thread(new ConnectSwiperTask(this));
        thread.start();
    }

    @Override
    public ReaderModel getSwiperModel() {
        // Selects which SwiperManager instance startSearch obtains.
        return ReaderModel.QV30E_BLUETOOTH;
    }

    @Override
    public void startSearch() {
        // A call made while the last dialog given to showDialog is still showing does nothing.
        if (isDialogShowing()) {
            return;
        }
        if (deviceManager == null) {
            deviceManager = SwiperManager.getInstanceForType(activityContext, getSwiperModel());
        }
        // A manager that is already ready skips both the Bluetooth check and the scan.
        if (deviceManager.isReady()) {
            connectSwiper();
            return;
        }
        if (scanner.isBluetoothEnabled()) {
            prepareSearch();
            callback.onStateChange(DeviceEvent.SEARCHING);
            DeviceInfo device = DeviceStore.getInstance().getDefaultDevice();

            // With no default device stored, an empty address is passed as the target.
            String devieMacAddress = device == null ? "" : device.getAddress();
            scanner.startScan(5000, devieMacAddress, new ScanCallback() {
                private boolean targetFound = false;

                public void onTargetDeviceFound(DeviceInfo device) {
                    // The scan stops but active stays set. The scan timeout still fires later,
                    // and the list is then skipped because the target was found.
                    targetFound = true;
                    scanner.stopScan();
                    connectSwiper();
                }

                public void onFinished(Set devices) {
                    if (!targetFound) {
                        // devices is the scanner's own set; updateDevices copies it before the
                        // next scan can clear it.
                        updateDevices(devices);
                    }
                }
            });
        } else {
            showBluetoothOpenDialog();
        }
    }


    public void setCallback(ViewCallback callback) {
        this.callback = callback;
    }

    final void openBluetooth() {
        prepareSearch();
        callback.onStateChange(DeviceEvent.OPENING_BLUETOOTH);
        scanner.enableBluetooth(new EnableCallback() {
            public void onEnableResult(boolean result) {
                // true sends control back into startSearch, which now finds Bluetooth on and
                // scans; if the adapter was already on, this runs synchronously inside
                // enableBluetooth.
                if (result) {
                    startSearch();
                } else {
                    showNetworkPoorDialog();
                }
            }
        });
    }

    final void showDeviceList() {
        if (suspended || !active) {
            return;
        }
        if (foundDevices == null || foundDevices.size() == 0) {
            showNoDeviceDialog();
        } else {
            deviceIds = new String[foundDevices.size()];
            deviceNames = new String[foundDevices.size()];
            for (int i = 0; i < foundDevices.size(); i++) {
                // A null name falls back to "Unknown Device", although the scanner already drops
                // unnamed devices.
                deviceNames[i] = ((DeviceInfo) foundDevices.get(i)).getName() == null ? "Unknown Device"
                        : ((DeviceInfo) foundDevices.get(i)).getName();
            }

            ListView deviceList = new ListView(activityContext);
            deviceList.setBackgroundColor(Color.WHITE);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(activityContext,
                    ResourceUtil.getLayoutId(activityContext, "fenvetix_select_phone_number_item"), deviceNames);
            deviceList.setAdapter(adapter);
            final CustomDialog deviceDialog = new CustomDialog(activityContext);
            deviceDialog.setTitle("请选择要连接的蓝牙收款宝");
            deviceDialog.setView(deviceList);
            deviceList.setOnItemClickListener(new DeviceItemClickListener(this, deviceDialog));
            deviceDialog.setNegativeButton("取消", new DeviceListCancelListener(this));
            deviceDialog.setCanable(false);
            // This closes the previously tracked dialog, but deviceDialog is not stored in
            // customDialog, so isDialogShowing and dismissDialogs do not see it.
            dismissDialogs();
            deviceDialog.show();
        }
    }

    final void showConnectFailedDialog() {
        final CustomDialog customDialog = new CustomDialog(activityContext);
        customDialog.setCanable(false);
        customDialog.setMessage("设备未连接成功，请重新连接");
        customDialog.setPositiveButton("取消", new ConnectFailedCancelListener(this, customDialog));
        customDialog.setNegativeButton("重新连接", new ConnectFailedRetryListener(this, customDialog));
        showDialog(customDialog);
    }

    private void showIncompatibleDialog() {
        final CustomDialog customDialog = new CustomDialog(activityContext);
        customDialog.setCanable(false);
        customDialog.setMessage("现在连接的刷卡器不适配，请打开蓝牙或重新连接刷卡器");
        customDialog.setPositiveButton("取消", new IncompatibleCancelListener(this, customDialog));
        customDialog.setNegativeButton("确定", new IncompatibleConfirmListener(this, customDialog));
        showDialog(customDialog);
    }

    private void showNoDeviceDialog() {
        final CustomDialog customDialog = new CustomDialog(activityContext);
        customDialog.setCanable(false);
        customDialog.setMessage("没有连接设备，请连接示例刷卡器；确认后进入设备管理界面");
        customDialog.setPositiveButton("取消", new NoDeviceCancelListener(this, customDialog));
        customDialog.setNegativeButton("确定", new NoDeviceConfirmListener(this, customDialog));
        showDialog(customDialog);
    }

    private void showDialog(CustomDialog dialog) {
        try {
            // While inactive, the dialog is not shown and not stored; any exception from
            // dismissing or showing is printed and swallowed.
            if (active) {
                dismissDialogs();
                customDialog = dialog;
                customDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showBluetoothOpenDialog() {
        callback.onStateChange(DeviceEvent.REQUEST_BLUETOOTH_OPEN);
        final CustomDialog customDialog = new CustomDialog(activityContext);
        customDialog.setCanable(false);
        customDialog.setMessage("为搜索蓝牙收款宝,需要打开蓝牙");
        customDialog.setPositiveButton("取消", new OpenBluetoothCancelListener(this, customDialog));
        customDialog.setNegativeButton("确定", new OpenBluetoothConfirmListener(this, customDialog));
        showDialog(customDialog);
    }

    private void showNetworkPoorDialog() {
        final CustomDialog customDialog = new CustomDialog(activityContext);
        customDialog.setMessage("当前网络不佳,无法验证您的设备");
        customDialog.setCanable(false);
        customDialog.setPositiveButton("确定", new NetworkPoorConfirmListener(this, customDialog));
        showDialog(customDialog);
    }

    private boolean isDialogShowing() {
        return (customDialog != null && customDialog.isShowing());
    }

    public void reconnect() {
        // Acts only for the QV30E model, not QV30E_BLUETOOTH.
        if (deviceManager.getSwiperType() == ReaderModel.QV30E) {
            connectSwiper();
        }
    }

    @Override
    public void stopSearch() {
        active = false;
        scanner.stopScan();
    }

    public void setSuspended(boolean suspend) {
        suspended = suspend;
    }


    public void dismissDialogs() {
        try {
            // An inactive presenter leaves dialogs alone, so dialogs still open when stopSearch or
            // deactivate runs are not closed here.
            if (active) {
                if (waitingDialog != null) {
                    if (waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                }

                if (customDialog != null) {
                    if (customDialog.isShowing()) {
                        customDialog.dismiss();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same effect as stopSearch: it turns off dialog display and stops any scan.
     */
    public void deactivate() {
        active = false;
        scanner.stopScan();
    }

    void rememberDevice(DeviceInfo device) {
        if (device != null) {
            DeviceStore store = DeviceStore.getInstance();
            // An already stored entry is kept as it is; either way the device becomes the default
            // by its address.
            if (!store.hasDevice(device.getAddress())) {
                store.saveDevice(device);
            }
            store.setDefaultDevice(device.getAddress());
        }
    }

    private void updateDevices(Set set) {
        // The list is replaced rather than extended, so it holds only the latest scan's devices.
        foundDevices.clear();
        foundDevices.addAll(set);
        showDeviceList();

    }
}
