// Stand-in for the device SDK's cancellable request (vendor library, not in the repository): called members only.
package com.sdk.core.request;

/** cancel stops the SDK waiting for the reader's reply; no reader, so nothing is waiting here. */
public class CancellableRequest extends CommandRequest {

    public void cancel() {
    }
}
