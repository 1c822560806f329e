/*
 * Reports whether turning Bluetooth on succeeded (true) or timed out (false).
 */
package com.fenvetix.cashier.bluetooth.scan;

public interface EnableCallback {
    void onEnableResult(boolean flag);
}
