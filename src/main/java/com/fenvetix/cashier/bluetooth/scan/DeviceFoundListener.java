/*
 * Receives each name-matched reader found in discovery, as a DeviceInfo.
 */
package com.fenvetix.cashier.bluetooth.scan;

import com.fenvetix.cashier.devicestore.DeviceInfo;

public interface DeviceFoundListener {
    void onDeviceFound(DeviceInfo device);
}
