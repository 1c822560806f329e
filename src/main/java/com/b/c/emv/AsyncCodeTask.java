/*
 * Runs a dispatcher's handleCode on a pool thread with a stored process code and reply; any
 * exception it throws goes to the owning processor's handleError.
 */
package com.b.c.emv;

import com.b.device.tlv.TlvData;

class AsyncCodeTask implements Runnable {
    final ResultDispatcher dispatcher;
    final Integer code;
    final TlvData result;

    AsyncCodeTask(ResultDispatcher resultDispatcher, Integer code, TlvData result) {
        this.dispatcher = resultDispatcher;
        this.code = code;
        this.result = result;
    }

    @Override
    public void run() {
        try {
            this.dispatcher.handleCode(this.code, this.result);
        } catch (Exception e) {
            this.dispatcher.owner.handleError(e);
        }

    }
}
