/*
 * Encodes a TlvRequest into a byte payload once, at construction. OnlineResponse decodes replies
 * with this same static codec.
 */
package com.b.c.request.command;

import com.sdk.core.codec.binary.packer.Codec;
import com.sdk.core.codec.binary.packer.DefaultCodec;
import com.sdk.core.request.CommandRequest;
import com.b.device.tlv.TlvRequest;

public class SerializedOnlineRequest extends CommandRequest{

    static Codec codec = new DefaultCodec();

    private byte[] payload;

    public SerializedOnlineRequest(TlvRequest parameters){
        payload = codec.encode(parameters);
    }
}
