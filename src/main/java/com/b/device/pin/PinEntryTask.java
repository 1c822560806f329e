/*
 * Module handle for cancellable PIN entry, started with a length, a timeout and its unit, and an
 * event listener.
 */
package com.b.device.pin;

import com.b.device.ModuleHandle;
import com.b.device.result.EventListener;

import java.util.concurrent.TimeUnit;

public interface PinEntryTask extends ModuleHandle {

    public void start(int length, long timeout, TimeUnit unit, EventListener listener);

    public void cancel();

}
