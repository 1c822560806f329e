/*
 * Empty configuration type passed to ManagerFactory.create when building a DeviceManager.
 */
package com.b.device.config;

public interface ModuleConfig {

}
