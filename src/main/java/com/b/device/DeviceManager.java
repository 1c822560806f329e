/*
 * Contract for a device manager that opens module handles by DeviceModule and reports or ends its
 * open state.
 */
package com.b.device;

public interface DeviceManager {

    public ModuleHandle openModule(DeviceModule module);

    public void close();

    public boolean isOpen();

}
