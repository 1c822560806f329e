/*
 * Gets the device matching the target address, then the whole found set when the scan times out.
 */
package com.fenvetix.cashier.bluetooth.scan;

import com.fenvetix.cashier.devicestore.DeviceInfo;

import java.util.Set;

public interface ScanCallback {
    void onTargetDeviceFound(DeviceInfo device);

    void onFinished(Set devices);
}
