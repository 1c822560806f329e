// Stand-in for the QV30E reader SDK's Bluetooth connection settings (vendor library, not in the repository): called members only.
package com.possdk.connection.bluetooth;

import com.b.device.config.ModuleConfig;

public class BluetoothConfig implements ModuleConfig {
    public BluetoothConfig(String address) {
    }

    public void setEnabled(boolean enabled) {
    }
}
