/*
 * Module handle for a cancellable card read, started with the modules to read from, a timeout and
 * its unit, display mode, title, amount and message for the screen, and an event listener.
 */
package com.b.device.card.read;

import com.b.device.DeviceModule;
import com.b.device.ModuleHandle;
import com.b.device.card.status.DisplayMode;
import com.b.device.result.EventListener;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public interface CardReadOperation extends ModuleHandle {

    public void start(DeviceModule[] modules, long timeout, TimeUnit unit,
                      DisplayMode displayMode, String title, BigDecimal amount, String message,
                      EventListener listener);

    public void cancel();

}
