/*
 * Creates EmvProcessor instances and carries their commands to the device. Card and online
 * requests are encoded into command requests and executed with a 48-second timeout. The response
 * is cast to the expected type and its payload decoded back into TlvData; a response of another
 * type fails the cast. setFlag sends the accept or decline flag through send and returns nothing.
 */
package com.b.c.emv;

import com.sdk.core.ModuleService;
import com.sdk.core.codec.binary.packer.Codec;
import com.sdk.core.codec.binary.packer.DefaultCodec;
import com.b.device.tlv.EmvTransListener;
import com.b.device.tlv.TlvBase;
import com.b.device.tlv.EmvTransController;
import com.b.device.tlv.TlvData;
import com.b.device.tlv.TlvMarker;
import com.b.device.tlv.TlvRequest;
import com.b.c.request.command.OnlineResponse;
import com.b.c.request.command.SerializedOnlineRequest;
import com.b.c.request.command.SerializedRequest;
import com.b.c.request.command.SetFlagRequest;
import com.b.c.request.command.TransactionResponse;

import java.util.concurrent.TimeUnit;

public class EmvKernel extends ModuleService implements TlvMarker {
    private volatile TlvBase connection;
    private static final Codec codec = new DefaultCodec();

    public EmvTransController newTransaction(EmvTransListener listener) {
        return new EmvProcessor(getDeviceManager(), listener);
    }


    TlvData runCardRequest(EmvRequestParams parameters) {
        // Blocks the calling thread; EmvProcessor calls this from processStep, so the wait happens
        // on whichever thread advanced the flow.
        return ((TransactionResponse) execute(new SerializedRequest(parameters), 48L, TimeUnit.SECONDS)).getResult();
    }

    TlvData runOnlineRequest(TlvRequest request) {
        return ((OnlineResponse) execute(new SerializedOnlineRequest(request), 48L, TimeUnit.SECONDS)).getResult();
    }

    TlvBase getConnection() {
        return connection;
    }

    void setFlag(boolean accepted) {
        send(new SetFlagRequest(accepted));
    }
}
