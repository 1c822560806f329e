// Stand-in for the device SDK's module service (vendor library, not in the repository): called members only.
package com.sdk.core;

import com.b.device.DeviceManager;
import com.b.device.result.EventListener;
import com.sdk.core.request.CommandRequest;
import com.sdk.core.response.CommandResponse;

import java.util.concurrent.TimeUnit;

/** A module of the open reader: the SDK carries its requests to the reader. No reader is attached here, so none goes. */
public class ModuleService {
    public DeviceManager getDeviceManager() {
        return null;
    }

    public CommandResponse execute(CommandRequest request, long timeout, TimeUnit unit) {
        throw new IllegalStateException("no card reader attached");
    }

    public void send(CommandRequest request) {
        throw new IllegalStateException("no card reader attached");
    }

    public void executeAsync(CommandRequest request, long timeout, TimeUnit unit, EventListener listener,
                             ResponseHandler handler) {
        throw new IllegalStateException("no card reader attached");
    }
}
