/*
 * Adds connection control, tagged reads over a module list, batch string and TLV request sending,
 * and a log switch to EventDriver's calls; BluetoothDriver and UsbDriver implement it.
 */
package com.fenvetix.android.swiper.device;

import com.b.device.DeviceModule;
import com.b.device.tlv.TlvRequest;

/**
 * Describes an Tlv enabled card reader
 */
public interface CommandDriver extends EventDriver {

    /**
     * 连接
     */
    void connect();

    void execute(String command, DeviceModule[] supportedModules);

    void sendBatch(String[] keys);

    void write(TlvRequest request);

    /**
     * 断开
     */
    void disconnect();

    void setLogEnabled(boolean enabled);
}
