/*
 * Finds nearby card readers through Bluetooth classic discovery, and turns Bluetooth on when
 * asked. startScan registers a receiver for found devices and filters them by name into DeviceInfo
 * entries. It hands each entry to a listener that collects it and flags the one whose address
 * matches the target, then stops discovery and delivers the set when the timeout ends.
 * enableBluetooth registers a state receiver and asks the adapter to turn on. It reports true 500
 * ms after STATE_ON, or false if the adapter is still off after 8 s. The no-argument Handlers bind
 * to the Looper of the thread that creates them, so callers need a thread with a Looper.
 */
package com.fenvetix.cashier.bluetooth.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.fenvetix.cashier.devicestore.ConnectionType;
import com.fenvetix.cashier.devicestore.DeviceInfo;

import java.util.Set;
import java.util.TreeSet;

public class BluetoothScanner {

    DeviceFoundListener foundListener;
    EnableCallback enableCallback;
    Context context;
    BluetoothAdapter adapter;
    /**
     * Set by startScan and startDiscovery, and cleared by stopScan and the scan timeout;
     * isScanning also requires the adapter to be on.
     */
    boolean scanning = false;

    private BroadcastReceiver deviceReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                if (foundListener != null) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Unnamed devices are dropped here because isSwiperName needs a non-null name.
                    if (device.getName() == null || device.getName().length() == 0) {
                        return;
                    }
                    if (isSwiperName(device.getName())) {
                        DeviceInfo dev = new DeviceInfo();
                        dev.setAddress(device.getAddress());
                        dev.setName(device.getName());
                        dev.setType(ConnectionType.BLUETOOTH);
                        dev.setDefault(false);
                        foundListener.onDeviceFound(dev);
                    }
                }
            }
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
                    && BluetoothAdapter.STATE_ON == intent.getExtras().getInt(BluetoothAdapter.EXTRA_STATE)) {
                if (enableCallback != null) {
                    enableCallback.onEnableResult(true);
                }
            }
        }
    };

    BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        /**
         * 蓝牙开启后，延迟 500 毫秒再回调。
         */
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
                    && BluetoothAdapter.STATE_ON == intent.getExtras().getInt(BluetoothAdapter.EXTRA_STATE)) {
                if (enableCallback != null) {
                    delayHandler.sendEmptyMessageDelayed(0, 500);
                }
            }
        }
    };
    Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs only from stateReceiver's delayed message, which is sent only when
            // enableCallback is set.
            enableCallback.onEnableResult(true);
        }
    };

    // 名称含 ME30，或由 "-" 分为三段且首段为 L
    private boolean isSwiperName(String name) {
        if (name.contains("ME30")) {
            return true;
        } else {
            // split drops trailing empty parts, so "L-A-" gives two parts and fails while "L-A-B"
            // gives three and passes; "L--B" keeps its empty middle part and also passes.
            String[] strs = name.split("-");
            if (strs.length == 3) {
                if ("L".equals(strs[0])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * TreeSet keeps entries in sorted order and drops any that compare equal, so order and
     * duplicate handling depend on how DeviceInfo compares.
     */
    Set foundDevices = new TreeSet();

    public void startScan(int timeout, final String address, final ScanCallback callback) {
        // Each scan clears this one set, and the same object is passed to onFinished, so a later
        // scan empties what an earlier caller received.
        foundDevices.clear();
        scanning = true;
        Handler scanHandler = new Handler() {
            public void handleMessage(Message msg) {
                scanning = false;
                stopScan();
                callback.onFinished(foundDevices);
            }
        };
        Message msg = scanHandler.obtainMessage();
        DeviceFoundListener listener = new DeviceFoundListener() {

            public void onDeviceFound(DeviceInfo device) {
                if (device.getName() != null) {
                    foundDevices.add(device);
                }
                // Finding the target does not cancel the timeout message, so onFinished still
                // follows for the same scan.
                if (device.getAddress().equals(address)) {
                    callback.onTargetDeviceFound(device);
                }
            }
        };
        startDiscovery(listener);
        // timeout is in milliseconds; the presenter passes 5000, so results arrive 5 s after
        // discovery starts.
        scanHandler.sendEmptyMessageDelayed(0, timeout);
    }

    public BluetoothScanner(Context context) {
        this.context = context;
        adapter = BluetoothAdapter.getDefaultAdapter();
        scanning = false;
    }

    public boolean isScanning() {
        return scanning && isBluetoothEnabled();
    }


    public void setScanning(boolean flag) {
        this.scanning = flag;
    }

    public void enableBluetooth(final EnableCallback callback) {
        if (adapter.isEnabled()) {
            callback.onEnableResult(true);
        } else {
            Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    // The state receiver stays registered for the full 8 s even after success and
                    // is removed here either way; false is reported only if the adapter is still
                    // off.
                    context.unregisterReceiver(stateReceiver);
                    if (!adapter.isEnabled()) {
                        callback.onEnableResult(false);
                    }
                }

            };
            // The callback is stored before the receiver is registered, so a STATE_ON broadcast
            // always finds it set.
            enableCallback = callback;
            context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

            adapter.enable();
            Message msg = handler.obtainMessage(1234);
            handler.sendEmptyMessageDelayed(1234, 8000);
        }
    }

    public void startDiscovery(DeviceFoundListener listener) {
        // The receiver is registered before discovery starts, so no ACTION_FOUND broadcast for
        // this run is missed.
        context.registerReceiver(deviceReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        foundListener = listener;
        adapter.startDiscovery();
        scanning = true;
    }

    public void stopScan() {
        scanning = false;
        adapter.cancelDiscovery();
        try {
            context.unregisterReceiver(deviceReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    public void cancelScan() {
        // Only discovery stops; the receiver, listener and scanning flag stay as they are.
        adapter.cancelDiscovery();
    }


    public boolean isBluetoothEnabled() {
        return adapter.isEnabled();
    }
}
