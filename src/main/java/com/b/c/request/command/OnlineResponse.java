/*
 * Decodes its byte payload into TlvData with SerializedOnlineRequest's shared codec on every
 * getResult call.
 */
package com.b.c.request.command;

import com.sdk.core.response.CommandResponse;
import com.b.device.tlv.TlvData;

public final class OnlineResponse extends CommandResponse {

    private byte[] payload;

    public TlvData getResult() {
        return (TlvData) SerializedOnlineRequest.codec.decode(payload, TlvData.class);
    }
}
