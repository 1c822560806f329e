/*
 * Factory contract that builds a DeviceManager from an Android Context, a module configuration and
 * an event listener.
 */
package com.b.device;

import android.content.Context;

import com.b.device.config.ModuleConfig;
import com.b.device.result.EventListener;

public interface ManagerFactory {

    public DeviceManager create(Context context, ModuleConfig config, EventListener listener);

}
