/*
 * Decodes its byte payload into TlvData with SerializedRequest's static codec each time getResult
 * is called.
 */
package com.b.c.request.command;

import com.sdk.core.response.CommandResponse;
import com.b.device.tlv.TlvData;

public final class TransactionResponse extends CommandResponse {

    private byte[] payload;

    public TlvData getResult() {
        return (TlvData) SerializedRequest.codec.decode(payload, TlvData.class);
    }
}
