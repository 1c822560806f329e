// Stand-in for the device SDK's channel provider (vendor library, not in the repository): called members only.
package com.sdk.device.provider;

import com.sdk.device.channel.Channel;

/** The channel of the open reader; none while no reader is open. */
public class ChannelProvider {
    private static Channel channel;

    public static Channel getChannel() {
        return channel;
    }
}
