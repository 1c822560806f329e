// Stand-in for the QV30E reader SDK's USB connection settings (vendor library, not in the repository): called members only.
package com.possdk.connection.usb;

import com.b.device.config.ModuleConfig;
import com.driver.callback.UsbCallback;

public class UsbConfig implements ModuleConfig {
    public UsbConfig(UsbCallback callback) {
    }
}
