/*
 * Empty marker type returned by DeviceManager.openModule; module interfaces such as PinEntryTask
 * extend it.
 */
package com.b.device;

public interface ModuleHandle {

}
