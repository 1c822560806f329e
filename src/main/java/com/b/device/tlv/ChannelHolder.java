/*
 * Abstract base that obtains a Channel from ChannelProvider as each instance is created and
 * forwards send calls to it.
 */
package com.b.device.tlv;

import com.sdk.device.channel.Channel;
import com.sdk.device.provider.ChannelProvider;

public abstract class ChannelHolder {

    /**
     * Runs during field initialization, before any subclass constructor body, so subclasses
     * already have a channel there.
     */
    private Channel channel = ChannelProvider.getChannel();

    public Channel getChannel() {
        return channel;
    }

    public void send(int bu, byte[] bytes) {
        channel.send(bu, bytes);
    }

}
