// Stand-in for the device SDK's channel to a card reader (vendor library, not in the repository): called members only.
package com.sdk.device.channel;

/** A way to send bytes to the reader. */
public interface Channel {
    void send(int command, byte[] data);
}
