/*
 * Encodes EmvRequestParams into a byte payload at construction, so later changes to the params are
 * not sent. TransactionResponse decodes replies with this same static codec.
 */
package com.b.c.request.command;

import com.sdk.core.codec.binary.packer.Codec;
import com.sdk.core.codec.binary.packer.DefaultCodec;
import com.sdk.core.request.CommandRequest;
import com.b.c.emv.EmvRequestParams;

public class SerializedRequest extends CommandRequest {

    static Codec codec = new DefaultCodec();

    private byte[] payload;

    public SerializedRequest(EmvRequestParams parameters) {
        payload = codec.encode(parameters);
    }
}
